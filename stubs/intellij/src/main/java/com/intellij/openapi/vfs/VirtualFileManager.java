/* Stand-in for IntelliJ IDEA's VirtualFileManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();
    private final List<AsyncFileListener> asyncListeners = new CopyOnWriteArrayList<>();

    public static VirtualFileManager getInstance() { return INSTANCE; }

    public void addAsyncFileListener(AsyncFileListener listener, Disposable parent) {
        asyncListeners.add(listener);
        Disposer.register(parent, () -> asyncListeners.remove(listener));
    }

    void delete(VirtualFile file) throws IOException {
        List<VFileEvent> events = List.of(new VFileDeleteEvent(null, file));
        List<AsyncFileListener.ChangeApplier> appliers = new ArrayList<>();
        for (AsyncFileListener l : asyncListeners) {
            AsyncFileListener.ChangeApplier a = l.prepareChange(events);
            if (a != null) appliers.add(a);
        }
        for (AsyncFileListener.ChangeApplier a : appliers) a.beforeVfsChange();
        file.deleteOnDisk();
        FileDocumentManager.getInstance().fileDeleted(file);
        for (AsyncFileListener.ChangeApplier a : appliers) a.afterVfsChange();
    }

    void contentChanged(VirtualFile file) {
        // Only the document is reloaded here, and no content-change event reaches any listener,
        // while IntelliJ sends one through its VFS listeners.
        FileDocumentManager.getInstance().reloadFromDisk(file);
    }
}
