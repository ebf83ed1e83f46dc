/*
 * Wraps an IntelliJ editor that shows SQL text parsed in a chosen SQL dialect. The constructor
 * picks the dialect from a database-id map, with Oracle as the fallback, and builds an in-memory
 * PSI file and editor through changeDialect. It then links a data source whose name matches to
 * that PSI file. If the PSI file or its document cannot be created the editor stays null, and the
 * text, focus and dispose methods then return early or return empty. Owners must call dispose so
 * that EditorFactory releases the editor.
 */
package com.dravevik.plugin.idea.devhelper.ui;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.oracle.OraDialect;
import com.intellij.testFramework.LightVirtualFile;

import java.awt.Component;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class SqlEditor {
    private final EditorEx editor;
    private String originalDatabaseId;
    private PsiFile psiFile;
    private Project project;

    /**
     * The order matters: changeDialect fills psiFile, and setDataSource needs it, so with the
     * order swapped no data source would be linked. originalDatabaseId keeps the dialect id, not
     * currentDatabaseId.
     */
    public SqlEditor(Project project, String text, String defaultSqlDialectId, String currentDatabaseId) {
        this.originalDatabaseId = defaultSqlDialectId;
        this.project = project;
        SqlLanguageDialect dialect = getDialect(defaultSqlDialectId);
        editor = changeDialect(project, text, dialect, defaultSqlDialectId);
        setDataSource(currentDatabaseId);
    }

    /**
     * Looks the id up in the shared database-id map, and any id not in the map gives
     * OraDialect.INSTANCE.
     */
    public SqlLanguageDialect getDialect(String defaultSqlDialectId) {
        return EciPluginUtils.getDatabaseIdSqlDialectMap().containsKey(defaultSqlDialectId) ? EciPluginUtils.getDatabaseIdSqlDialectMap().get(defaultSqlDialectId) : OraDialect.INSTANCE;
    }

    public String getText() {
        // With no editor this returns an empty string instead of failing.
        return editor != null ? editor.getDocument().getText() : "";
    }

    public void setFocus() {
        if (editor == null) return;
        editor.getContentComponent().requestFocusInWindow();
    }

    public void setText(final String text) {
        if (editor == null) return;
        // The platform only allows document changes inside a write action, and running it as a
        // command also makes the change undoable.
        WriteCommandAction.runWriteCommandAction(editor.getProject(), () -> editor.getDocument().setText(text));
    }

    /**
     * Builds a throwaway "temp.sql" light file holding the text and parses it in newDialect. As a
     * side effect it replaces the psiFile field. It returns the new editor without storing it, or
     * null if the PSI file or its document is missing.
     */
    public EditorEx changeDialect(Project project, String text, SqlLanguageDialect newDialect, String databaseId) {
        EditorEx editorEx = null;
        LightVirtualFile virtualFile = new LightVirtualFile("temp.sql", FileTypeManager.getInstance().getFileTypeByExtension("sql"), text);
        PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
        // Passing the dialect as the language makes parsing follow that dialect's grammar rather
        // than generic SQL.
        psiFile = psiFileFactory.createFileFromText(virtualFile.getName(), newDialect, virtualFile.getContent());
        EditorFactory editorFactory = EditorFactory.getInstance();
        if (psiFile != null) {
            Document document = psiFile.getViewProvider().getDocument();
            if (document != null) {
                editorEx = (EditorEx) editorFactory.createEditor(document, project);
            }
            if (editorEx != null) {
                // Trims the gutter down to line numbers only, and turns on soft wraps plus two
                // extra lines below the text for a compact text-area look.
                EditorSettings editorSettings = editorEx.getSettings();
                editorSettings.setVirtualSpace(false);
                editorSettings.setLineMarkerAreaShown(false);
                editorSettings.setIndentGuidesShown(false);
                editorSettings.setFoldingOutlineShown(false);
                editorSettings.setAdditionalLinesCount(2);
                editorSettings.setAdditionalColumnsCount(1);
                editorSettings.setLineNumbersShown(true);
                editorSettings.setCaretRowShown(false);
                editorSettings.setUseSoftWraps(true);
                // Highlighting is built from the light virtual file, and so from the sql file
                // type, not from the dialect-specific PSI file.
                editorEx.setHighlighter(EditorHighlighterFactory.getInstance().createEditorHighlighter(project, virtualFile));
            }
        }
        return editorEx;
    }

    /**
     * A blank id links nothing. Every data source is checked by name, and each valid match is
     * stored on psiFile, so with duplicate names the last valid one wins.
     */
    public void setDataSource(String currentDatabaseId) {
        if (StringUtils.isNotBlank(currentDatabaseId)) {
            Collection<DbDataSource> dataSources = DbPsiFacade.getInstance(this.project).getDataSources();
            for (DbDataSource dataSource : dataSources) {
                if (dataSource.getName().equals(currentDatabaseId)) {
                    if (psiFile != null && dataSource.isValid()) {
                        SqlEditor.getDataSourceKey().set(psiFile, dataSource);
                    }
                }
            }
        }
    }

    /**
     * Reads the public static DATA_SOURCE_KEY by reflection, first from DatabaseDataKeysCore and
     * then from DatabaseDataKeys. If neither class or field can be found it returns null.
     */
    public static Key<DbDataSource> getDataSourceKey() {
        try {
            Class<?> databaseDataKeysClass = Class.forName("com.intellij.database.DatabaseDataKeysCore");
            Field dataSourceKeyField = databaseDataKeysClass.getField("DATA_SOURCE_KEY");
            return (Key<DbDataSource>) dataSourceKeyField.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            try {
                Class<?> databaseDataKeysClass = Class.forName("com.intellij.database.DatabaseDataKeys");
                Field dataSourceKeyField = databaseDataKeysClass.getField("DATA_SOURCE_KEY");
                return (Key<DbDataSource>) dataSourceKeyField.get(null);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ignored) {
                return null;
            }
        }
    }


    public Component getComponent() {
        return editor.getComponent();
    }

    public JComponent getJComponent() {
        return editor.getContentComponent();
    }

    /**
     * Moves the caret to an offset equal to the text length, just after the last character. For
     * example, "SELECT 1" has length 8, so the caret goes to 8, and the view then scrolls to keep
     * it visible.
     */
    public void focusAndScrollToEnd() {
        if (editor != null) {
            editor.getContentComponent().requestFocusInWindow();
            int textLength = editor.getDocument().getTextLength();
            editor.getCaretModel().moveToOffset(textLength);
            editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        }
    }

    public void dispose() {
        if (editor == null) return;
        EditorFactory.getInstance().releaseEditor(editor);
    }

    public EditorEx getEditor() {
        return this.editor;
    }

    /**
     * Returns the dialect id given to the constructor, which can differ from the data source name
     * passed to it.
     */
    public String getOriginalDatabaseId() {
        return originalDatabaseId;
    }
}
