/* Stand-in for IntelliJ IDEA's PsiFileFactory (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.JavaFileImpl;
import com.intellij.psi.impl.PlainFileImpl;
import com.intellij.psi.impl.PsiFileBase;
import com.intellij.lang.java.JavaLanguage;

/** Java text gives a PsiJavaFile, other text a plain file; either holds a Document of its own. */
public class PsiFileFactory {
    private final Project project;

    PsiFileFactory(Project project) { this.project = project; }

    public static PsiFileFactory getInstance(Project project) { return project.getService(PsiFileFactory.class); }

    public PsiFile createFileFromText(String name, Language language, CharSequence text) {
        Document doc = new Document(text.toString().replace("\r\n", "\n"));
        PsiFileBase f = language == JavaLanguage.INSTANCE ? new JavaFileImpl(project, null, doc, name, doc.getText())
                : new PlainFileImpl(project, null, doc, name, language);
        return PsiManager.getInstance(project).registerTextFile(f);
    }

    public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        return createFileFromText(name, fileType instanceof LanguageFileType ? ((LanguageFileType) fileType).getLanguage() : null, text);
    }
}
