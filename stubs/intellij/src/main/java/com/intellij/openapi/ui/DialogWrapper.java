/* Stand-in for IntelliJ IDEA's DialogWrapper (plain form, written from the plugin's callers). */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.*;

/** A modal JDialog made at once; init() lays out the center panel with OK and Cancel; show() blocks until closed. */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0, CANCEL_EXIT_CODE = 1;
    private final JDialog dialog = new JDialog((Frame) null, true);
    private final DialogWrapperPeer peer = new DialogWrapperPeer(dialog);

    /**
     * The project is ignored here, and the dialog has no owner window.
     */
    protected DialogWrapper(Project project) {
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { doCancelAction(); }

            public void windowOpened(WindowEvent e) {
                JComponent c = getPreferredFocusedComponent();
                if (c != null) c.requestFocusInWindow();
            }
        });
    }

    protected abstract JComponent createCenterPanel();

    protected void init() {
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> doOKAction());
        cancel.addActionListener(e -> doCancelAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JComponent center = createCenterPanel();
        if (center != null) dialog.getContentPane().add(center, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.getRootPane().registerKeyboardAction(e -> doCancelAction(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }

    public void setTitle(String title) { dialog.setTitle(title); }

    public DialogWrapperPeer getPeer() { return peer; }

    public JComponent getPreferredFocusedComponent() { return null; }

    protected void doOKAction() { close(OK_EXIT_CODE); }

    public void doCancelAction() { close(CANCEL_EXIT_CODE); }

    public void doCancelAction(AWTEvent source) { doCancelAction(); }

    /** OK, Cancel and the close box all end here; dispose() is told before the window goes. */
    public void close(int exitCode) {
        // The exit code is dropped, while IntelliJ's DialogWrapper keeps it for getExitCode and
        // isOK, which this stub lacks.
        dispose();
        dialog.dispose();
    }

    protected void dispose() {
    }

    public void show() {
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
