/*
 * Callback that receives the key code of each key press in a TextAnction field.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

public interface TextKeyPressListener {
    void keyPressed(int code);
}
