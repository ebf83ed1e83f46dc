/* Stand-in for IntelliJ IDEA's EditorColorsManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();
    private final EditorColorsScheme scheme = new EditorColorsScheme();

    public static EditorColorsManager getInstance() { return INSTANCE; }

    public EditorColorsScheme getGlobalScheme() { return scheme; }
}
