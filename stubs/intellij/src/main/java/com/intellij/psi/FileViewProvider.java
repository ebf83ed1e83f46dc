/* Stand-in for IntelliJ IDEA's FileViewProvider (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.editor.Document;

public interface FileViewProvider {
    Document getDocument();
}
