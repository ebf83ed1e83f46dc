/* Stand-in for IntelliJ IDEA's PsiDirectory (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiElement {
    VirtualFile getVirtualFile();
}
