/* Stand-in for IntelliJ IDEA's EditorFactory (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() { return INSTANCE; }

    public Editor createEditor(Document document, Project project) { return new EditorImpl(document, project); }

    public void releaseEditor(Editor editor) {
        if (editor != null) ((EditorImpl) editor).release();
    }
}
