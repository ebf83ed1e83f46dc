/* Stand-in for IntelliJ IDEA's InsertionContext (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

/** The inserted lookup string spans [startOffset, tailOffset) of the editor's Document. */
public class InsertionContext {
    private final Editor editor;
    private final int startOffset, tailOffset;

    public InsertionContext(Editor editor, int startOffset, int tailOffset) {
        this.editor = editor;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
    }

    public Document getDocument() { return editor.getDocument(); }

    public int getStartOffset() { return startOffset; }

    public int getTailOffset() { return tailOffset; }
}
