/*
 * Abstract test that subclasses implement to accept or reject a given class.
 */
package com.dravevik.plugin.idea.devhelper.locator;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public abstract class LocateStrategy {
    public abstract boolean apply(@NotNull PsiClass psiClass);
}
