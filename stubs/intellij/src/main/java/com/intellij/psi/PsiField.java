/* Stand-in for IntelliJ IDEA's PsiField (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiVariable {
    PsiField[] EMPTY_ARRAY = new PsiField[0];
}
