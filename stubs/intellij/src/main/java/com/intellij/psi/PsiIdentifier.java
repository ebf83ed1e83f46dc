/* Stand-in for IntelliJ IDEA's PsiIdentifier (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
