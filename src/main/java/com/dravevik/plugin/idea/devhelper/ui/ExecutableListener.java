/*
 * Common parent of the listener contracts, asking only whether the callback needs a write action.
 */
package com.dravevik.plugin.idea.devhelper.ui;

public interface ExecutableListener {
    boolean isWriteAction();
}
