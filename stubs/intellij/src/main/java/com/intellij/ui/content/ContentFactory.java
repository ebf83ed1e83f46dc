/* Stand-in for IntelliJ IDEA's ContentFactory (plain form, written from the plugin's callers). */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
    private static final ContentFactory INSTANCE = new ContentFactory();

    public static ContentFactory getInstance() { return INSTANCE; }

    public Content createContent(JComponent component, String displayName, boolean isLockable) { return new Content(component, displayName); }
}
