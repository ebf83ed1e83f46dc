/* Stand-in for IntelliJ IDEA's EditorHighlighterFactory (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class EditorHighlighterFactory {
    private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();

    public static EditorHighlighterFactory getInstance() { return INSTANCE; }

    public EditorHighlighter createEditorHighlighter(Project project, VirtualFile file) { return new EditorHighlighter(); }

    public EditorHighlighter createEditorHighlighter(FileType fileType, EditorColorsScheme scheme, Project project) { return new EditorHighlighter(); }
}
