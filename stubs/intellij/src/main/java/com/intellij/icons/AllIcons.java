/* Stand-in for IntelliJ IDEA's AllIcons (plain form, written from the plugin's callers): blank placeholders. */
package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class AllIcons {
    /** A blank 16x16 square with a faint frame, so that a button bearing it can be seen. */
    private static Icon blank() {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.setColor(Color.LIGHT_GRAY);
                g.drawRect(x + 1, y + 1, 13, 13);
            }

            public int getIconWidth() { return 16; }

            public int getIconHeight() { return 16; }
        };
    }

    public static class Actions {
        public static final Icon Back = blank(), Commit = blank(), Copy = blank(), Download = blank(), Edit = blank(),
                ForceRefresh = blank(), Forward = blank(), Preview = blank(), Refresh = blank(), Search = blank();
    }

    public static class General {
        public static final Icon Remove = blank();
    }

    public static class Modules {
        public static final Icon AddExcludedRoot = blank();
    }

    public static class ToolbarDecorator {
        public static final Icon Import = blank();
    }
}
