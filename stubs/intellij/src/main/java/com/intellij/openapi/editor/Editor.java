/* Stand-in for IntelliJ IDEA's Editor (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public interface Editor {
    Document getDocument();

    Project getProject();

    /** The whole editor: gutter, text and scroll bars. */
    JComponent getComponent();

    /** The text area, which takes the focus. */
    JComponent getContentComponent();

    CaretModel getCaretModel();

    ScrollingModel getScrollingModel();

    EditorSettings getSettings();
}
