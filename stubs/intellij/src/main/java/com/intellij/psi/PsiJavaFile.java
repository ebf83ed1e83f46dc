/* Stand-in for IntelliJ IDEA's PsiJavaFile (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
    PsiClass[] getClasses();

    String getPackageName();

    PsiImportList getImportList();
}
