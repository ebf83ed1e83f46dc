/* Stand-in for IntelliJ IDEA's PsiModifierList (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
    PsiAnnotation[] getAnnotations();

    PsiAnnotation findAnnotation(String qualifiedName);
}
