/* Stand-in for IntelliJ IDEA's CompletionParameters (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
    private final PsiElement position;
    private final PsiFile originalFile;
    private final Editor editor;
    private final int offset;

    public CompletionParameters(PsiElement position, PsiFile originalFile, Editor editor, int offset) {
        this.position = position;
        this.originalFile = originalFile;
        this.editor = editor;
        this.offset = offset;
    }

    /** The element at the caret; null when the editor's Document has no PSI file. */
    public PsiElement getPosition() { return position; }

    public PsiFile getOriginalFile() { return originalFile; }

    public Editor getEditor() { return editor; }

    public int getOffset() { return offset; }
}
