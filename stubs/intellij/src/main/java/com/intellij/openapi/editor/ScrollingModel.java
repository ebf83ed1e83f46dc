/* Stand-in for IntelliJ IDEA's ScrollingModel (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import java.awt.Rectangle;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class ScrollingModel {
    private final JTextComponent text;

    public ScrollingModel(JTextComponent text) { this.text = text; }

    public void scrollToCaret(ScrollType type) {
        try {
            Rectangle r = text.modelToView2D(text.getCaretPosition()).getBounds();
            if (type == ScrollType.CENTER && text.getVisibleRect().height > 0) {
                int h = text.getVisibleRect().height;
                r = new Rectangle(r.x, Math.max(0, r.y - h / 2), r.width, h);
            }
            text.scrollRectToVisible(r);
        } catch (BadLocationException | NullPointerException ignored) {
            // not laid out yet
        }
    }
}
