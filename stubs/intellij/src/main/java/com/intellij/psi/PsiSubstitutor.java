/* Stand-in for IntelliJ IDEA's PsiSubstitutor (plain form, written from the plugin's callers). */
package com.intellij.psi;

/** Only the empty substitutor is used: types stay as declared. */
public final class PsiSubstitutor {
    public static final PsiSubstitutor EMPTY = new PsiSubstitutor();

    private PsiSubstitutor() {}
}
