/* Stand-in for IntelliJ IDEA's plain-text PSI file (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A file whose tree is just its text (SQL, properties, …); its language may be given (e.g. a SQL dialect). */
public class PlainFileImpl extends PsiFileBase {
    private final Language language;

    public PlainFileImpl(Project project, VirtualFile vfile, Document document, String name, Language language) {
        super(project, vfile, document, name);
        this.language = language;
    }

    public String getText() { return document.getText(); }

    @Override
    public Language getLanguage() { return language != null ? language : super.getLanguage(); }
}
