/* Stand-in for IntelliJ IDEA's CaretModel (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

public class CaretModel {
    private final JTextComponent text;

    public CaretModel(JTextComponent text) { this.text = text; }

    public int getOffset() { return text.getCaretPosition(); }

    public void moveToOffset(int offset) { text.setCaretPosition(Math.max(0, Math.min(offset, text.getDocument().getLength()))); }
}
