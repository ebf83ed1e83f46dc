/* Stand-in for IntelliJ IDEA's GutterIconRenderer (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.markup;

public abstract class GutterIconRenderer {
    public enum Alignment { LEFT }
}
