/* Stand-in for IntelliJ IDEA's PsiDocumentManager (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The PSI always reads its Document's current text, so committing only writes back pending PSI edits. */
public class PsiDocumentManager {
    private final Project project;

    PsiDocumentManager(Project project) { this.project = project; }

    public static PsiDocumentManager getInstance(Project project) { return project.getService(PsiDocumentManager.class); }

    public PsiFile getPsiFile(Document document) {
        VirtualFile vf = FileDocumentManager.getInstance().getFile(document);
        PsiManager m = PsiManager.getInstance(project);
        return vf != null ? m.findFile(vf) : m.findTextFile(document);
    }

    public void commitDocument(Document document) { PsiManager.getInstance(project).flush(); }

    public void commitAllDocuments() { PsiManager.getInstance(project).flush(); }
}
