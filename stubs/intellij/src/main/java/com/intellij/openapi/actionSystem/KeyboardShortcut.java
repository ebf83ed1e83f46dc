/* Stand-in for IntelliJ IDEA's KeyboardShortcut (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class KeyboardShortcut extends Shortcut {
    private final KeyStroke first, second;

    public KeyboardShortcut(KeyStroke first, KeyStroke second) {
        this.first = first;
        this.second = second;
    }

    public KeyStroke getFirstKeyStroke() { return first; }

    public KeyStroke getSecondKeyStroke() { return second; }
}
