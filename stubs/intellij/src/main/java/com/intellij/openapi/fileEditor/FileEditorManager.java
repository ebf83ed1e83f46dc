/* Stand-in for IntelliJ IDEA's FileEditorManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileEditor;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.idea.PluginXml;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The project's editor tabs, one editor per open file; a .java editor's gutter shows what the registered line
 * marker providers return for its classes and methods. Events go to the project's message bus.
 */
public class FileEditorManager {
    private final Project project;
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<VirtualFile> files = new ArrayList<>();
    private final List<EditorImpl> editors = new ArrayList<>();
    private VirtualFile selected;
    private boolean quiet;

    FileEditorManager(Project project) {
        this.project = project;
        tabs.addChangeListener(e -> {
            if (!quiet) fireSelection();
        });
    }

    public static FileEditorManager getInstance(Project project) { return project.getService(FileEditorManager.class); }

    private FileEditorManagerListener publisher() {
        return project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }

    public void openFile(VirtualFile file, boolean focusEditor) {
        int i = files.indexOf(file);
        if (i < 0) {
            EditorImpl e = (EditorImpl) EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project);
            files.add(file);
            editors.add(e);
            quiet = true;
            tabs.addTab(file.getName(), null, e.getComponent(), file.getPath());
            quiet = false;
            if ("java".equals(file.getExtension())) e.setLineMarkerSource(() -> lineMarkers(file));
            publisher().fileOpened(this, file);
            i = files.size() - 1;
        }
        tabs.setSelectedIndex(i);
        fireSelection();
        if (focusEditor) editors.get(i).getContentComponent().requestFocusInWindow();
    }

    public void closeFile(VirtualFile file) {
        int i = files.indexOf(file);
        if (i < 0) return;
        files.remove(i);
        EditorFactory.getInstance().releaseEditor(editors.remove(i));
        quiet = true;
        tabs.removeTabAt(i);
        quiet = false;
        publisher().fileClosed(this, file);
        fireSelection();
    }

    private void fireSelection() {
        int i = tabs.getSelectedIndex();
        VirtualFile now = i < 0 ? null : files.get(i);
        if (now == selected) return;
        VirtualFile old = selected;
        selected = now;
        if (i >= 0) editors.get(i).refreshLineMarkers();
        publisher().selectionChanged(new FileEditorManagerEvent(this, old, now));
    }

    public VirtualFile[] getSelectedFiles() {
        int i = tabs.getSelectedIndex();
        return i < 0 ? new VirtualFile[0] : new VirtualFile[]{files.get(i)};
    }

    public Editor getSelectedTextEditor() {
        int i = tabs.getSelectedIndex();
        return i < 0 ? null : editors.get(i);
    }

    public boolean isFileOpen(VirtualFile file) { return files.contains(file); }

    public void setSelectedEditor(VirtualFile file, String editorTypeId) {
        int i = files.indexOf(file);
        if (i >= 0) tabs.setSelectedIndex(i);
    }

    /** Stand-in hook: the tabs, which the launcher puts in its window. */
    public JComponent getComponent() { return tabs; }

    private List<LineMarkerInfo<?>> lineMarkers(VirtualFile file) {
        List<LineMarkerInfo<?>> r = new ArrayList<>();
        PsiFile psi = file.isValid() ? PsiManager.getInstance(project).findFile(file) : null;
        if (!(psi instanceof PsiJavaFile)) return r;
        List<LineMarkerProvider> providers = PluginXml.instances("codeInsight.lineMarkerProvider", "implementationClass");
        for (PsiClass c : ((PsiJavaFile) psi).getClasses()) {
            List<PsiElement> elements = new ArrayList<>(List.of(c.getMethods()));
            elements.add(0, c);
            for (PsiElement e : elements)
                for (LineMarkerProvider p : providers) {
                    LineMarkerInfo<?> m = p.getLineMarkerInfo(e);
                    if (m != null) r.add(m);
                }
        }
        return r;
    }
}
