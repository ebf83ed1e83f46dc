/* Stand-in for IntelliJ IDEA's PsiFile (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    VirtualFile getVirtualFile();

    String getName();

    Language getLanguage();

    FileViewProvider getViewProvider();

    /** The innermost element whose text range holds the offset, or null. */
    PsiElement findElementAt(int offset);
}
