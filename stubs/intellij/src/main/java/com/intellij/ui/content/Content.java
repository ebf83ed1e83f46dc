/* Stand-in for IntelliJ IDEA's Content (plain form, written from the plugin's callers). */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class Content {
    private final JComponent component;

    Content(JComponent component, String displayName) {
        this.component = component;
    }

    public JComponent getComponent() { return component; }
}
