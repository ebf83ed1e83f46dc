/* Stand-in for IntelliJ IDEA's FileViewProvider (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileViewProvider {
    Document getDocument();

    VirtualFile getVirtualFile();
}
