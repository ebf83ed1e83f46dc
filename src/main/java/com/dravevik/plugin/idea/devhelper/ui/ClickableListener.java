/*
 * Callback contract for a click, inheriting the write-action flag from its parent.
 */
package com.dravevik.plugin.idea.devhelper.ui;

public interface ClickableListener extends ExecutableListener {
    void clicked();
}
