/* Stand-in for IntelliJ IDEA's PsiVariable (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
    PsiType getType();
}
