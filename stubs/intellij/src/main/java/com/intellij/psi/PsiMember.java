/* Stand-in for IntelliJ IDEA's PsiMember (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner, NavigatablePsiElement {
    PsiClass getContainingClass();
}
