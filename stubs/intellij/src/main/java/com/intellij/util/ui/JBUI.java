/* Stand-in for IntelliJ IDEA's JBUI (plain form, written from the plugin's callers). */
package com.intellij.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

public class JBUI {
    public static class Panels {
        public static JPanel simplePanel(Component center) {
            JPanel p = new JPanel(new BorderLayout());
            p.add(center, BorderLayout.CENTER);
            return p;
        }
    }
}
