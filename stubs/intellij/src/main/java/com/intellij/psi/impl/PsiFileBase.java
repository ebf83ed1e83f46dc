/* Stand-in for IntelliJ IDEA's PSI file base (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.testFramework.LightVirtualFile;

/** A file parsed from its Document's text; {@link #getStamp()} is the Document stamp the tree matches. */
public abstract class PsiFileBase extends PsiElementBase implements PsiFile, FileViewProvider {
    protected final Project project;
    protected final VirtualFile vfile;
    protected final Document document;
    protected final String name;
    protected long stamp;
    protected boolean dirty;

    protected PsiFileBase(Project project, VirtualFile vfile, Document document, String name) {
        this.project = project;
        this.vfile = vfile;
        this.document = document;
        this.name = name;
        this.stamp = document == null ? -1 : document.getModificationStamp();
    }

    /** A Java file, an XML file (when it parses) or a plain one, by the name's extension. */
    public static PsiFileBase create(Project project, VirtualFile vf, Document doc, String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".java")) return new JavaFileImpl(project, vf, doc, name, doc.getText());
        if (n.endsWith(".xml")) {
            try {
                return new XmlFileImpl(project, vf, doc, name);
            } catch (IllegalArgumentException notXml) {
                // falls through to a plain file
            }
        }
        return new PlainFileImpl(project, vf, doc, name, null);
    }

    public long getStamp() { return stamp; }

    /** The text the tree prints now. */
    public abstract String getText();

    protected void markChanged() {
        dirty = true;
        if (document != null) PsiManager.getInstance(project).changed(this);
    }

    /** Puts the tree's text into the Document (changing only the differing middle) and saves it; true if it changed. */
    public boolean writeBack() {
        if (!dirty || document == null) return false;
        dirty = false;
        String now = getText(), old = document.getText();
        if (now.equals(old)) return false;
        int p = 0, max = Math.min(now.length(), old.length());
        while (p < max && now.charAt(p) == old.charAt(p)) p++;
        int s = 0;
        while (s < max - p && now.charAt(now.length() - 1 - s) == old.charAt(old.length() - 1 - s)) s++;
        document.replaceString(p, old.length() - s, now.substring(p, now.length() - s));
        stamp = document.getModificationStamp();
        // Saves the Document to disk on every write-back, whereas IntelliJ's PSI changes leave
        // saving to a separate step.
        if (vfile != null && !(vfile instanceof LightVirtualFile)) FileDocumentManager.getInstance().saveDocument(document);
        return true;
    }

    public Project getProject() { return project; }

    public PsiFile getContainingFile() { return this; }

    public PsiElement getParent() { return getContainingDirectory(); }

    public TextRange getTextRange() { return new TextRange(0, getText().length()); }

    public VirtualFile getVirtualFile() { return vfile; }

    public String getName() { return name; }

    public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(name); }

    public Language getLanguage() {
        FileType t = getFileType();
        return t instanceof LanguageFileType ? ((LanguageFileType) t).getLanguage() : Language.ANY;
    }

    public FileViewProvider getViewProvider() { return this; }

    public Document getDocument() { return document; }

    public PsiDirectory getContainingDirectory() {
        VirtualFile p = vfile == null ? null : vfile.getParent();
        return p == null ? null : new PsiDirectoryImpl(project, p);
    }

    /**
     * Descent stops at any element whose range is null, as XML tags report here. So in an XML file
     * this returns the file itself, whereas IntelliJ returns the leaf token at the offset.
     */
    public PsiElement findElementAt(int offset) {
        PsiElement found = null;
        for (PsiElement e = this; e != null; ) {
            found = e;
            PsiElement next = null;
            for (PsiElement c : e.getChildren()) {
                TextRange r = c.getTextRange();
                if (r != null && r.getStartOffset() <= offset && offset < r.getEndOffset()) { next = c; break; }
            }
            e = next;
        }
        return found;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + ":" + name; }
}
