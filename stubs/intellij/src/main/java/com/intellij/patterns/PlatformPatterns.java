/* Stand-in for IntelliJ IDEA's PlatformPatterns (plain form, written from the plugin's callers). */
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
    /** Any element at the caret (also none, when the editor's Document has no PSI file). */
    public static ElementPattern<PsiElement> psiElement() { return o -> o == null || o instanceof PsiElement; }
}
