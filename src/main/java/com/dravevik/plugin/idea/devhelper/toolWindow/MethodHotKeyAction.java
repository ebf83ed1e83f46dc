/*
 * Handles a keyboard shortcut in the editor. It resolves the open document to its PSI file and
 * takes the file's first class. When EciPluginUtils.isDao accepts that class, it finds the method
 * on the caret's line and passes it to EciPluginUtils.createStatementByUI with an empty string. If
 * there is no editor, PSI file, class or method, the action ends silently.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;

/**
 * 快捷键：为光标所在行的 DAO 方法创建语句
 */
public class MethodHotKeyAction extends AnAction {


    @Override
    public void actionPerformed(AnActionEvent e) {
        Editor editor = e.getDataContext().getData(CommonDataKeys.EDITOR);
        if (null != editor) {
           Document document= editor.getDocument();
           PsiFile psiFile= PsiDocumentManager.getInstance(e.getProject()).getPsiFile(document);
            if (psiFile != null) {
                Project project = psiFile.getProject();
                PsiClass psiClass = EciPluginUtils.getFirstClassByEditor(project,editor);
                if(psiClass!=null&&EciPluginUtils.isDao(psiClass)){
                    // The caret offset is turned into a zero-based document line, which
                    // getMethodByline uses to pick the method.
                    int lineNumber = document.getLineNumber(editor.getCaretModel().getOffset());
                    final PsiMethod psiMethod = EciPluginUtils.getMethodByline(lineNumber, editor, project, psiClass);
                    if (psiMethod != null) {
                        EciPluginUtils.createStatementByUI(psiMethod,"");
                    }
                }
            }

        }
    }

    /**
     * Returning false keeps the action unavailable while the IDE is indexing.
     */
    @Override
    public boolean isDumbAware() {
        return false;
    }
}
