/* Stand-in for IntelliJ IDEA's NavigationUtil (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.vfs.VirtualFile;

public class NavigationUtil {
    /** Opens (or selects) the element's file in the editor tabs and puts the caret on the element. */
    public static boolean activateFileWithPsiElement(PsiElement element, boolean openIfNeeded) {
        PsiFile file = element.getContainingFile();
        VirtualFile v = file == null ? null : file.getVirtualFile();
        if (v == null) return false;
        FileEditorManager m = FileEditorManager.getInstance(element.getProject());
        if (!openIfNeeded && !m.isFileOpen(v)) return false;
        m.openFile(v, true);
        Editor editor = m.getSelectedTextEditor();
        if (editor != null && !(element instanceof PsiFile)) {
            editor.getCaretModel().moveToOffset(element.getTextOffset());
            editor.getScrollingModel().scrollToCaret(ScrollType.CENTER);
        }
        return true;
    }
}
