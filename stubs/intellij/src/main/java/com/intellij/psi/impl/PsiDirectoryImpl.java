/* Stand-in for IntelliJ IDEA's PsiDirectory implementation (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;

public class PsiDirectoryImpl extends PsiElementBase implements PsiDirectory {
    private final Project project;
    private final VirtualFile dir;

    public PsiDirectoryImpl(Project project, VirtualFile dir) { this.project = project; this.dir = dir; }

    public VirtualFile getVirtualFile() { return dir; }

    /**
     * A new wrapper is made on each call, so compare directories with equals, not ==.
     */
    public PsiDirectory getParentDirectory() {
        VirtualFile p = dir.getParent();
        return p == null ? null : new PsiDirectoryImpl(project, p);
    }

    public Project getProject() { return project; }

    public PsiFile getContainingFile() { return null; }

    public PsiElement getParent() { return getParentDirectory(); }

    public String getText() { return ""; }

    public TextRange getTextRange() { return null; }

    @Override
    public boolean equals(Object o) { return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl) o).dir.equals(dir); }

    @Override
    public int hashCode() { return dir.hashCode(); }

    @Override
    public String toString() { return "PsiDirectory:" + dir.getPath(); }
}
