/* Stand-in for IntelliJ IDEA's PSI element base (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

/** Edits a kind of element does not support fail, as IntelliJ's IncorrectOperationException does. */
public abstract class PsiElementBase extends UserDataHolderBase implements PsiElement {
    public PsiElement[] getChildren() { return PsiElement.EMPTY_ARRAY; }

    public PsiElement add(PsiElement element) { throw unsupported("add"); }

    public PsiElement addBefore(PsiElement element, PsiElement anchor) { throw unsupported("addBefore"); }

    public PsiElement addAfter(PsiElement element, PsiElement anchor) { throw unsupported("addAfter"); }

    public void delete() { throw unsupported("delete"); }

    protected RuntimeException unsupported(String what) {
        return new UnsupportedOperationException(what + " is not supported on " + getClass().getSimpleName());
    }

    @Override
    public String toString() { return getClass().getSimpleName() + ":" + getText(); }
}
