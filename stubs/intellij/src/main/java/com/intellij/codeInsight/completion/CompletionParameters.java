/* Stand-in for IntelliJ IDEA's CompletionParameters (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public class CompletionParameters {
    private final PsiElement position;

    public CompletionParameters(PsiElement position, Editor editor) {
        this.position = position;
    }

    /** The element at the caret; null when the editor's Document has no PSI file. */
    public PsiElement getPosition() { return position; }
}
