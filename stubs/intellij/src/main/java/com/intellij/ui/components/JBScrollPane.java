/* Stand-in for IntelliJ IDEA's JBScrollPane (plain form, written from the plugin's callers). */
package com.intellij.ui.components;

import java.awt.Component;
import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
    public JBScrollPane(Component view) { super(view); }
}
