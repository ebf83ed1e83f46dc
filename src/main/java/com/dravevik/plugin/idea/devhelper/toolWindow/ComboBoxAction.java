/*
 * Wraps one string combo box as a toolbar action, so an action toolbar can host it while callers
 * fill and read it through getComboBox.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.ui.ComboBox;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class ComboBoxAction extends AnAction implements CustomComponentAction {


    /**
     * Created empty and never replaced; createCustomComponent returns this same instance, so items
     * added through getComboBox are the ones shown in the toolbar.
     */
    private final ComboBox<String> comboBox = new ComboBox<>(new String[0]);
 
    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {

    }
    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setEnabled(true);
    }
    @NotNull
    @Override
    public JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
        return comboBox;
    }

    public ComboBox<String> getComboBox() {
        return comboBox;
    }
}
