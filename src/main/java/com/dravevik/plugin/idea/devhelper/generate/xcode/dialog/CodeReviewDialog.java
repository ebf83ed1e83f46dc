/*
 * Builds a CodeReviewUI for one record id and loads its data before init(), because init() pulls
 * the content from createCenterPanel. Once the dialog's window exists, it is sized to 1200x700 and
 * packed. Focus goes to the preview editor, and closing the dialog releases the UI through
 * dispose.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.dialog;

import com.dravevik.plugin.idea.devhelper.generate.ui.CodeReviewUI;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DialogWrapperPeer;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Dialog hosting CodeReviewUI for the record with selectId. The UI is disposed when the dialog
 * closes, by OK, Cancel or the close box.
 */
public class CodeReviewDialog extends DialogWrapper {

    private final CodeReviewUI codeReviewUI;
    public CodeReviewDialog(@Nullable Project project, Long selectId){
        super(project);
        // Must be assigned and loaded before init(), which reads it through createCenterPanel.
        this.codeReviewUI = new CodeReviewUI(project, selectId);
        this.codeReviewUI.initData();
        super.init();
        this.setTitle("代码预览");
        // 获取对话框窗口
        DialogWrapperPeer peer = this.getPeer();
        Window window = peer.getWindow();
        // getWindow() can be null; sizing is then skipped.
        if(window != null) {
            // The preferred size takes effect only through the pack that follows.
            window.setPreferredSize(new Dimension(1200, 700)); // 根据您的需要调整尺寸
            // 调整子窗口大小
            window.pack();
            // The listener only logs to the console when the window opens.
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    System.out.println("windowOpened");
                }
            });
        }
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.codeReviewUI.getRootPanel();
    }

    // 关闭对话框(OK、Cancel 或关闭按钮)时释放预览界面及其编辑器
    @Override
    protected void dispose() {
        // The UI is released first, then the dialog itself.
        codeReviewUI.dispose();
        super.dispose();
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // The preview editor receives focus when the dialog opens.
        return this.codeReviewUI.getEditor();
    }
}
