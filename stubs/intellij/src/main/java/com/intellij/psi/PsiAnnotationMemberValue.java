/* Stand-in for IntelliJ IDEA's PsiAnnotationMemberValue (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
}
