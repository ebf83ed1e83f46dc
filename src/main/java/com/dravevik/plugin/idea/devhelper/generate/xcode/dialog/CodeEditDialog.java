/*
 * The constructor builds the CodeEditUI with the project, the table entity and this dialog's peer,
 * and loads its data before init(). This order matters because init() builds the content through
 * createCenterPanel, which returns the UI's root panel. After that the window is sized to 1280x720
 * and packed, and focus goes to the UI's editor.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.dialog;

import com.dravevik.plugin.idea.devhelper.generate.ui.CodeEditUI;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;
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
 * Dialog hosting CodeEditUI for the selected table. The UI is disposed when the dialog closes, by
 * OK, Cancel or the close box.
 */
public class CodeEditDialog extends DialogWrapper {
    private final CodeEditUI codeEditUI;

    public CodeEditDialog(@Nullable Project project, TableEntity selectTableEntity){
        super(project);
        DialogWrapperPeer peer = this.getPeer();
        Window window = peer.getWindow();
        // The peer is handed to the UI, so the UI gets the dialog's own peer.
        this.codeEditUI = new CodeEditUI(project, selectTableEntity, peer);
        this.codeEditUI.initData();
        // init() must come after codeEditUI is assigned, because it calls createCenterPanel, which
        // reads that field.
        super.init();
        this.setTitle("代码编辑");
        // getWindow() can be null; sizing and the open listener are then skipped.
        if(window != null){
            // 设置窗口的初始大小
            window.setPreferredSize(new Dimension(1280, 720)); // 根据您的需要调整尺寸
            // 添加窗口监听器
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    // The open listener only writes a console line.
                    System.out.println("windowOpened");
                }
            });
            // Packing both the window and the peer makes the 1280x720 preferred size take effect
            // before the dialog is shown.
            window.pack();
            peer.pack();

        }
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.codeEditUI.getRootPanel();
    }

    // 对话框关闭时(OK、Cancel 或关闭按钮)执行清理任务
    @Override
    protected void dispose() {
        // The UI is released before the DialogWrapper tears down the window that holds its panel.
        codeEditUI.dispose();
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
        // The editor component receives keyboard focus when the dialog opens.
        return this.codeEditUI.getEditor();
    }
}
