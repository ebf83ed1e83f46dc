/* Stand-in for IntelliJ IDEA's GutterIconNavigationHandler (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T extends PsiElement> {
    void navigate(MouseEvent e, T elt);
}
