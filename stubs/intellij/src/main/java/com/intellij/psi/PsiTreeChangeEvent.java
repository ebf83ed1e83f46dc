/* Stand-in for IntelliJ IDEA's PsiTreeChangeEvent (plain form, written from the plugin's callers). */
package com.intellij.psi;

import java.util.EventObject;

/** Sent after a write action changed a file (or after the file's Document was edited). */
public class PsiTreeChangeEvent extends EventObject {
    private final PsiFile file;

    public PsiTreeChangeEvent(PsiManager manager, PsiFile file) {
        super(manager);
        this.file = file;
    }

    public PsiFile getFile() { return file; }
}
