/*
 * A toolbar action whose component is a combo box of DataSourceEntity items. It is always enabled
 * and does nothing when invoked. Callers fill and read the box through getComboBox.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.ui.ComboBox;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class XcodeComboBoxAction extends AnAction implements CustomComponentAction {

    /**
     * One box per action instance, so createCustomComponent and getComboBox both return this same
     * box.
     */
    private final ComboBox<DataSourceEntity> comboBox = new ComboBox<>();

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

    public ComboBox<DataSourceEntity> getComboBox() {
        return comboBox;
    }
}
