/* Stand-in for IntelliJ IDEA's PsiParameterList (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
    PsiParameter[] getParameters();

    default PsiParameter getParameter(int index) { return getParameters()[index]; }

    default boolean isEmpty() { return getParameters().length == 0; }
}
