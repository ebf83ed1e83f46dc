/* Stand-in for IntelliJ IDEA's PsiPackage implementation (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;

public class PsiPackageImpl extends PsiElementBase implements PsiPackage {
    private final Project project;
    private final String name;

    public PsiPackageImpl(Project project, String name) { this.project = project; this.name = name; }

    public String getQualifiedName() { return name; }

    public Project getProject() { return project; }

    public PsiFile getContainingFile() { return null; }

    /**
     * Always null here, whereas IntelliJ's package gives its parent package.
     */
    public PsiElement getParent() { return null; }

    public String getText() { return ""; }

    public TextRange getTextRange() { return null; }

    @Override
    public boolean equals(Object o) { return o instanceof PsiPackageImpl && ((PsiPackageImpl) o).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return "PsiPackage:" + name; }
}
