/*
 * Single-method callback that receives the ActionEvent of a button click.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.button;

import java.awt.event.ActionEvent;

public interface XcodeTableButtonClickListener {
    void onButtonClick(ActionEvent e);
}
