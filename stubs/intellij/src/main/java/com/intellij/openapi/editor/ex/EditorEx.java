/* Stand-in for IntelliJ IDEA's EditorEx (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public interface EditorEx extends Editor {
    /** Not drawn. */
    void setHighlighter(EditorHighlighter highlighter);

    void setViewer(boolean viewer);
}
