/* Stand-in for IntelliJ IDEA's VFileEvent (plain form, written from the plugin's callers). */
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
    protected VFileEvent(Object requestor) {}

    public abstract VirtualFile getFile();
}
