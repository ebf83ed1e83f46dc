/* Stand-in for IntelliJ IDEA's PsiTreeChangeAdapter (plain form, written from the plugin's callers). */
package com.intellij.psi;

public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
    @Override
    public void childrenChanged(PsiTreeChangeEvent event) {}
}
