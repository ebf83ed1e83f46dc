/* Stand-in for IntelliJ IDEA's Keymap (plain form, written from the plugin's callers). */
package com.intellij.openapi.keymap;

import com.intellij.idea.PluginXml;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

/** The shortcuts that plugin.xml gives its actions. */
public class Keymap {
    public Shortcut[] getShortcuts(String actionId) {
        return PluginXml.shortcuts(actionId).stream().map(k -> new KeyboardShortcut(k, null)).toArray(Shortcut[]::new);
    }
}
