/* Stand-in for IntelliJ IDEA's SimpleToolWindowPanel (plain form, written from the plugin's callers). */
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleToolWindowPanel extends JPanel {
    private final boolean vertical;

    /**
     * The borderless flag is ignored in this stub.
     */
    public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
        super(new BorderLayout());
        this.vertical = vertical;
    }

    public void setToolbar(JComponent toolbar) { add(toolbar, vertical ? BorderLayout.NORTH : BorderLayout.WEST); }

    public void setContent(JComponent content) { add(content, BorderLayout.CENTER); }
}
