/* Stand-in for IntelliJ IDEA's PsiPackage (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
    String getQualifiedName();
}
