/* Stand-in for IntelliJ IDEA's CopyPasteManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.ide;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

/** The system clipboard. */
public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();

    public static CopyPasteManager getInstance() { return INSTANCE; }

    public void setContents(Transferable content) { Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null); }
}
