/* Stand-in for IntelliJ IDEA's EditorColorsScheme (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {}
