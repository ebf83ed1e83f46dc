/* Stand-in for IntelliJ IDEA's PsiArrayType (plain form, written from the plugin's callers). */
package com.intellij.psi;

public class PsiArrayType extends PsiType {
    private final PsiType component;

    public PsiArrayType(PsiType component) { this.component = component; }

    public String getCanonicalText() { return component.getCanonicalText() + "[]"; }

    public String getPresentableText() { return component.getPresentableText() + "[]"; }
}
