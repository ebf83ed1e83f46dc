/* Stand-in for IntelliJ IDEA's DocumentEvent (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import java.util.EventObject;

public class DocumentEvent extends EventObject {
    private final int offset;
    private final String oldFragment, newFragment;

    public DocumentEvent(Document document, int offset, String oldFragment, String newFragment) {
        super(document);
        this.offset = offset;
        this.oldFragment = oldFragment;
        this.newFragment = newFragment;
    }

    public int getOffset() { return offset; }

    public int getOldLength() { return oldFragment.length(); }

    public int getNewLength() { return newFragment.length(); }

    public CharSequence getNewFragment() { return newFragment; }
}
