/* Stand-in for IntelliJ IDEA's ContentFactory (plain form, written from the plugin's callers). */
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
    public Content createContent(JComponent component, String displayName, boolean isLockable) { return new Content(component, displayName); }
}
