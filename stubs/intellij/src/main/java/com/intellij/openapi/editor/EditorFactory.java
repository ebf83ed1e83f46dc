/* Stand-in for IntelliJ IDEA's EditorFactory (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();
    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    public static EditorFactory getInstance() { return INSTANCE; }

    public Editor createEditor(Document document, Project project) {
        Editor editor = new EditorImpl(document, project);
        editors.add(editor);
        return editor;
    }

    public void releaseEditor(Editor editor) {
        if (editor != null) ((EditorImpl) editor).release();
        editors.remove(editor);
    }

    /** The editors created and not yet released. */
    public Editor[] getAllEditors() { return editors.toArray(new Editor[0]); }
}
