/* Stand-in for IntelliJ IDEA's PsiElement (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface PsiElement extends UserDataHolder {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    Project getProject();

    PsiFile getContainingFile();

    PsiElement getParent();

    PsiElement[] getChildren();

    /**
     * Takes the first of getChildren, so whitespace and token leaves, which IntelliJ's
     * getFirstChild can return, never come back here.
     */
    default PsiElement getFirstChild() {
        PsiElement[] kids = getChildren();
        return kids.length == 0 ? null : kids[0];
    }

    String getText();

    /** Offsets in the file's current Document. */
    TextRange getTextRange();

    default int getTextOffset() { return getTextRange().getStartOffset(); }

    default Language getLanguage() { return getContainingFile() == null ? Language.ANY : getContainingFile().getLanguage(); }

    PsiElement add(PsiElement element);

    PsiElement addBefore(PsiElement element, PsiElement anchor);

    PsiElement addAfter(PsiElement element, PsiElement anchor);

    void delete();
}
