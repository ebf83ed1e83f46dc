/*
 * Callback contract for choosing a list entry by its index, inheriting the write-action flag.
 */
package com.dravevik.plugin.idea.devhelper.ui;

public interface ListSelectionListener extends ExecutableListener {
    void selected(int index);
}
