/* Stand-in for IntelliJ IDEA's KeymapManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.keymap;

public class KeymapManager {
    private static final KeymapManager INSTANCE = new KeymapManager();
    private final Keymap keymap = new Keymap();

    public static KeymapManager getInstance() { return INSTANCE; }

    public Keymap getActiveKeymap() { return keymap; }
}
