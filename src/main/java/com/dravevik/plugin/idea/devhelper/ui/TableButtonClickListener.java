/*
 * Declares a one-method callback with no arguments and no result, so a lambda can implement it.
 */
package com.dravevik.plugin.idea.devhelper.ui;

public interface TableButtonClickListener {
    void onButtonClick();
}
