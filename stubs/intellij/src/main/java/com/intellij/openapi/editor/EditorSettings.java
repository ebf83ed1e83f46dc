/* Stand-in for IntelliJ IDEA's EditorSettings (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

/** Line numbers, the marker area and soft wraps are shown; the rest is kept only. */
public class EditorSettings {
    private final Runnable changed;
    private boolean lineNumbersShown = true, lineMarkerAreaShown = true, useSoftWraps;

    public EditorSettings(Runnable changed) { this.changed = changed; }

    public boolean isLineNumbersShown() { return lineNumbersShown; }

    public void setLineNumbersShown(boolean v) { lineNumbersShown = v; changed.run(); }

    public boolean isLineMarkerAreaShown() { return lineMarkerAreaShown; }

    public void setLineMarkerAreaShown(boolean v) { lineMarkerAreaShown = v; changed.run(); }

    public boolean isUseSoftWraps() { return useSoftWraps; }

    public void setUseSoftWraps(boolean v) { useSoftWraps = v; changed.run(); }

    public void setVirtualSpace(boolean v) {}

    public void setIndentGuidesShown(boolean v) {}

    public void setFoldingOutlineShown(boolean v) {}

    public void setAdditionalLinesCount(int n) {}

    public void setAdditionalColumnsCount(int n) {}

    public void setCaretRowShown(boolean v) {}
}
