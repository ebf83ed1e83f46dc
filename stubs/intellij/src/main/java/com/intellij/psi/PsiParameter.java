/* Stand-in for IntelliJ IDEA's PsiParameter (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiParameter extends PsiVariable {
}
