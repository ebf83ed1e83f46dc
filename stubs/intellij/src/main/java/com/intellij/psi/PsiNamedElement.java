/* Stand-in for IntelliJ IDEA's PsiNamedElement (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
    String getName();
}
