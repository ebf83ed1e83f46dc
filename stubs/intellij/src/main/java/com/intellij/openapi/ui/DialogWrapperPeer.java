/* Stand-in for IntelliJ IDEA's DialogWrapperPeer (plain form, written from the plugin's callers). */
package com.intellij.openapi.ui;

import java.awt.Window;
import javax.swing.JDialog;

public class DialogWrapperPeer {
    private final JDialog dialog;

    DialogWrapperPeer(JDialog dialog) { this.dialog = dialog; }

    public Window getWindow() { return dialog; }

    public void pack() { dialog.pack(); }
}
