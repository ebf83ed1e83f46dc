/* Stand-in for IntelliJ IDEA's JBPanel (plain form, written from the plugin's callers). */
package com.intellij.ui.components;

import java.awt.LayoutManager;
import javax.swing.JPanel;

public class JBPanel extends JPanel {
    public JBPanel(LayoutManager layout) { super(layout); }
}
