/* Stand-in for IntelliJ IDEA's AsyncFileListener (plain form, written from the plugin's callers). */
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.util.List;

public interface AsyncFileListener {
    ChangeApplier prepareChange(List<? extends VFileEvent> events);

    interface ChangeApplier {
        default void beforeVfsChange() {}

        default void afterVfsChange() {}
    }
}
