/* Stand-in for IntelliJ IDEA's PsiImportList (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiImportList extends PsiElement {
    PsiImportStatement[] getImportStatements();
}
