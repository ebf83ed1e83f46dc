/* Stand-in for IntelliJ IDEA's TextRange (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

public class TextRange {
    private final int start, end;

    public TextRange(int start, int end) { this.start = start; this.end = end; }

    public int getStartOffset() { return start; }

    public int getEndOffset() { return end; }

    @Override
    public String toString() { return "(" + start + "," + end + ")"; }
}
