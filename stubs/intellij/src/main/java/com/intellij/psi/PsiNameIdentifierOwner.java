/* Stand-in for IntelliJ IDEA's PsiNameIdentifierOwner (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
    PsiIdentifier getNameIdentifier();
}
