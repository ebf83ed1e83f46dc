/* Stand-in for IntelliJ IDEA's PsiManager (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.*;

import javax.swing.Timer;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PSI of the project's files, parsed from their Documents and kept until the Document changes. Edits made
 * through the PSI are written into the Document and saved when the outermost write action ends (at once
 * outside one); then the tree change listeners hear of it. Typing in a Document tells them 300 ms later.
 */
public class PsiManager {
    private final Project project;
    private final Map<VirtualFile, PsiFileBase> files = new HashMap<>();
    private final Map<Document, PsiFileBase> textFiles = new WeakHashMap<>();
    private final Set<PsiFileBase> dirty = new LinkedHashSet<>();
    private final Set<Document> watched = Collections.newSetFromMap(new WeakHashMap<>());
    private final Set<VirtualFile> typed = new LinkedHashSet<>();
    private final List<PsiTreeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Timer typingTimer = new Timer(300, e -> fireTyped());
    private boolean flushing;

    PsiManager(Project project) {
        this.project = project;
        typingTimer.setRepeats(false);
        ApplicationManager.getApplication().addWriteActionFinishHook(this::flush);
    }

    public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

    public Project getProject() { return project; }

    public synchronized PsiFile findFile(VirtualFile file) {
        if (file == null || file.isDirectory() || !file.isValid()) return null;
        Document doc = FileDocumentManager.getInstance().getDocument(file);
        if (doc == null) return null;
        PsiFileBase f = files.get(file);
        if (f != null && f.getStamp() == doc.getModificationStamp()) return f;
        f = PsiFileBase.create(project, file, doc, file.getName());
        files.put(file, f);
        if (watched.add(doc)) doc.addDocumentListener(new DocumentListener() {
            public void documentChanged(DocumentEvent e) { typed(file); }
        });
        return f;
    }

    public PsiDirectory findDirectory(VirtualFile dir) {
        return dir != null && dir.isDirectory() ? new PsiDirectoryImpl(project, dir) : null;
    }

    public void addPsiTreeChangeListener(PsiTreeChangeListener listener) { listeners.add(listener); }

    /** Stand-in hook: a file made from text, found again by its Document. */
    public synchronized PsiFile registerTextFile(PsiFileBase file) {
        textFiles.put(file.getViewProvider().getDocument(), file);
        return file;
    }

    synchronized PsiFile findTextFile(Document doc) {
        PsiFileBase f = textFiles.get(doc);
        if (f != null && f.getStamp() != doc.getModificationStamp()) {
            f = PsiFileBase.create(project, null, doc, f.getName());
            textFiles.put(doc, f);
        }
        return f;
    }

    /** Stand-in hook: a file's tree was edited; it is written back when the write action ends. */
    public void changed(PsiFileBase file) {
        synchronized (this) { dirty.add(file); }
        if (!ApplicationManager.getApplication().isWriteAccessAllowed()) flush();
    }

    /** Writes every edited file into its Document, saves it, then tells the listeners. */
    public void flush() {
        List<PsiFile> changedFiles = new ArrayList<>();
        while (true) {
            List<PsiFileBase> batch;
            synchronized (this) {
                if (dirty.isEmpty() || flushing) break;
                batch = new ArrayList<>(dirty);
                dirty.clear();
                flushing = true;
            }
            try {
                for (PsiFileBase f : batch) {
                    if (f.writeBack() && f.getVirtualFile() != null) changedFiles.add(f);
                }
            } finally {
                synchronized (this) { flushing = false; }
            }
        }
        for (PsiFile f : changedFiles) fire(f);
    }

    private void typed(VirtualFile file) {
        synchronized (this) {
            if (flushing) return;
            typed.add(file);
        }
        typingTimer.restart();
    }

    private void fireTyped() {
        List<VirtualFile> list;
        synchronized (this) {
            list = new ArrayList<>(typed);
            typed.clear();
        }
        for (VirtualFile vf : list) {
            PsiFile f = findFile(vf);
            if (f != null) fire(f);
        }
    }

    private void fire(PsiFile file) {
        PsiTreeChangeEvent event = new PsiTreeChangeEvent(this, file);
        for (PsiTreeChangeListener l : listeners) l.childrenChanged(event);
    }
}
