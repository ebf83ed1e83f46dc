/* Stand-in for IntelliJ IDEA's EditorHighlighter (plain form, written from the plugin's callers): kept, not drawn. */
package com.intellij.openapi.editor.highlighter;

public class EditorHighlighter {
    EditorHighlighter() {}
}
