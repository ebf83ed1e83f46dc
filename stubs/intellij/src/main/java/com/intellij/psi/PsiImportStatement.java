/* Stand-in for IntelliJ IDEA's PsiImportStatement (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiImportStatement extends PsiElement {
    /** The imported class, or the package for an on-demand import. */
    String getQualifiedName();
}
