/* Stand-in for IntelliJ IDEA's Document (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Text with "\n" line breaks; each change tells the listeners before and after. */
public class Document extends UserDataHolderBase {
    private static long stamps;
    private String text;
    private int[] lineStarts;
    private long modificationStamp = ++stamps;
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();

    public Document(CharSequence text) { this.text = text.toString(); }

    public String getText() { return text; }

    public int getTextLength() { return text.length(); }

    public long getModificationStamp() { return modificationStamp; }

    private int[] lines() {
        if (lineStarts == null) {
            int n = 1;
            for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') n++;
            int[] s = new int[n];
            for (int i = 0, k = 1; i < text.length(); i++) if (text.charAt(i) == '\n') s[k++] = i + 1;
            lineStarts = s;
        }
        return lineStarts;
    }

    public int getLineNumber(int offset) {
        int[] s = lines();
        int lo = 0, hi = s.length - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (s[mid] <= offset) lo = mid; else hi = mid - 1;
        }
        return lo;
    }

    public void insertString(int offset, CharSequence s) { replaceString(offset, offset, s); }

    public void deleteString(int start, int end) { replaceString(start, end, ""); }

    public void setText(CharSequence s) { replaceString(0, text.length(), s); }

    public void replaceString(int start, int end, CharSequence s) {
        String old = text.substring(start, end), neu = s.toString();
        DocumentEvent e = new DocumentEvent(this, start, old, neu);
        for (DocumentListener l : listeners) l.beforeDocumentChange(e);
        text = text.substring(0, start) + neu + text.substring(end);
        lineStarts = null;
        modificationStamp = ++stamps;
        for (DocumentListener l : listeners) l.documentChanged(e);
    }

    public void addDocumentListener(DocumentListener l) { listeners.add(l); }

    public void removeDocumentListener(DocumentListener l) { listeners.remove(l); }
}
