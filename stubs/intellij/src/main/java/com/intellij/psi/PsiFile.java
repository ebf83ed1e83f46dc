/* Stand-in for IntelliJ IDEA's PsiFile (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    VirtualFile getVirtualFile();

    String getName();

    FileType getFileType();

    Language getLanguage();

    FileViewProvider getViewProvider();

    PsiDirectory getContainingDirectory();

    /** The innermost element whose text range holds the offset, or null. */
    PsiElement findElementAt(int offset);
}
