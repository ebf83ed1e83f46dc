/*
 * Abstract source of project packages that subclasses compute; the returned set must be non-null.
 */
package com.dravevik.plugin.idea.devhelper.locator;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiPackage;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class PackageProvider {
    @NotNull
    public abstract Set<PsiPackage> getPackages(@NotNull Project project);
}
