/*
 * A toolbar button with text, description and icon whose click does nothing; callers subclass it
 * anonymously to override actionPerformed.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class IconButtonAction extends AnAction {
 
 
 
    public IconButtonAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * Left empty, so a plain instance is inert when clicked.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
    }

}
