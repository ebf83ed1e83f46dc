/* Stand-in for IntelliJ IDEA's Navigatable (plain form, written from the plugin's callers). */
package com.intellij.pom;

import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.psi.PsiElement;

public interface Navigatable {
    /** A PSI element opens its file in the editor tabs with the caret on it. */
    default void navigate(boolean requestFocus) {
        if (this instanceof PsiElement) NavigationUtil.activateFileWithPsiElement((PsiElement) this, true);
    }
}
