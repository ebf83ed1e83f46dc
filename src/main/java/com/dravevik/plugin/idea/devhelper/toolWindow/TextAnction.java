/*
 * A toolbar action whose toolbar component is a text field. Each key press in the field is
 * forwarded as a key code to an optional TextKeyPressListener. getText and setText read and write
 * the field's contents. actionPerformed calls perform, which is empty here.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class TextAnction extends AnAction implements CustomComponentAction {

    private final JTextField textField;
    /**
     * Null until setTextKeyPressListener is called, and key presses are dropped while it is null.
     * It is read on each event, so it can be replaced at any time.
     */
    private TextKeyPressListener textKeyPressListener;

    /**
     * size is the JTextField column count, which sets the field's preferred width.
     */
    public TextAnction(int size) {
        textField = new JTextField(size);



        JLabel label = new JLabel(AllIcons.Actions.Search);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.WEST);

        panel.add(textField, BorderLayout.CENTER);

        // 添加KeyListener
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (textKeyPressListener != null) {
                    textKeyPressListener.keyPressed(e.getKeyCode());
                }
            }
        });
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        perform();
    }

    public void perform() {

    }


    @NotNull
    @Override
    public JComponent createCustomComponent(@NotNull Presentation presentation, @NotNull String place) {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String name) {
        textField.setText(name);
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setTextKeyPressListener(TextKeyPressListener textKeyPressListener) {
        this.textKeyPressListener = textKeyPressListener;
    }
}
