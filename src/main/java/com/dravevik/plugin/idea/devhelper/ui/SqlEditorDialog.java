/*
 * Dialog that hosts a SqlEditorUI to set the SQL statement for a mapper method. The constructor
 * fills the UI with the mapper, method and database id before init() builds the dialog around the
 * UI's root panel. On OK, createMethod writes the statement from the UI's SQL, action, name and
 * database id through EciPluginUtils. Both OK and Cancel record the UI's default SQL dialect with
 * setHisdataSource before closing, and dispose then releases the UI.
 */
package com.dravevik.plugin.idea.devhelper.ui;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class SqlEditorDialog extends DialogWrapper {

    private final PsiMethod m_method;
    private final Mapper m_mapper;
    private final SqlEditorUI sqlEditorUI;

    /**
     * sqlEditorUI must exist and hold its data before init(), because DialogWrapper.init calls
     * createCenterPanel, which returns the UI's root panel. The window gets a preferred size of
     * 600 by 700 and is packed to it, and the listener moves focus into the editor once the window
     * opens.
     */
    public SqlEditorDialog(@Nullable Project project, Mapper mapper, PsiMethod method, String selectDatabaseId) {
        super(project);
        this.sqlEditorUI = new SqlEditorUI(project);
        // 初始化数据
        this.sqlEditorUI.initData(mapper, method, selectDatabaseId);
        init();
        m_method = method;
        m_mapper = mapper;
        setTitle(m_method.getName() + "：设置SQL语句");
        getPeer();
        if (getPeer().getWindow() != null) {
            getPeer().getWindow().setPreferredSize(new Dimension(600, 700));
            getPeer().getWindow().pack();
            getPeer().getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    sqlEditorUI.setFocus();
                }
            });
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.sqlEditorUI.getRootPanel();
    }

    @Override
    protected void doOKAction() {
        // The statement is written and the dialect saved while the UI is still live, because
        // super.doOKAction closes the dialog and leads to dispose.
        createMethod(m_method, m_mapper);
        EciPluginUtils.setHisdataSource(this.sqlEditorUI.getDefaultSqlDialect());
        super.doOKAction();
    }

    @Override
    public void doCancelAction() {
        EciPluginUtils.setHisdataSource(this.sqlEditorUI.getDefaultSqlDialect());
        super.doCancelAction();
    }

    /**
     * OK, Cancel and the window's close button all end here, so the editor is released once.
     */
    @Override
    protected void dispose() {
        sqlEditorUI.dispose();
        super.dispose();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return this.sqlEditorUI.getEditor();
    }


    /**
     * The element is cast to PsiMethod, so any other PsiElement throws ClassCastException. All the
     * statement fields come from the UI at call time, and the last argument is fixed at 0.
     */
    public void createMethod(PsiElement element, Mapper mapper) {
        PsiMethod method = (PsiMethod) element;
        EciPluginUtils.createMapperStatement(
                // Project对象
                method.getProject(),
                // 所属mapper
                mapper,
                // 方法对象
                method,
                // sql语句
                this.sqlEditorUI.getSql(),
                // 动作
                this.sqlEditorUI.getOldAction(),
                // 方法名称
                this.sqlEditorUI.getActionName(),
                // 数据库id
                this.sqlEditorUI.getDatabaseId(),
                // 序号
                0);

    }
}
