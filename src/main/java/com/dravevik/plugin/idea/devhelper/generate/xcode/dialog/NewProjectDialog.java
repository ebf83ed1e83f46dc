/*
 * Collects data-source settings through NewProjectUI. On OK it saves the connection and, once an
 * id comes back, opens DownloadAndSelectFile for that id's generated code. doOKAction does not
 * call super. It closes the dialog itself through close(OK_EXIT_CODE) after any save attempt, and
 * leaves it open when the status check fails. The download frame is created later on the event
 * thread, with the file name built from the project code plus ".zip".
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.dialog;

import com.dravevik.plugin.idea.devhelper.generate.ui.NewProjectUI;
import com.dravevik.plugin.idea.devhelper.generate.util.XcodeUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.action.DownloadAndSelectFile;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.util.JsonUtil;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DialogWrapperPeer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nullable;

public class NewProjectDialog extends DialogWrapper {

    private final NewProjectUI newProjectUI;
    public NewProjectDialog(@Nullable Project project){
        super(project);
        this.newProjectUI = new NewProjectUI(project);
        super.init();
        this.setTitle("生成解决方案");
        // 获取对话框窗口
        DialogWrapperPeer peer = this.getPeer();
        Window window = peer.getWindow();
        if(window != null) {
            window.setPreferredSize(new Dimension(800, 700)); // 根据您的需要调整尺寸
            // 调整子窗口大小
            window.pack();
            window.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                }

                @Override
                public void windowClosed(WindowEvent e) {

                }

                @Override
                public void windowOpened(WindowEvent e) {

                }
            });
        }
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.newProjectUI.getRootPanel();
    }

    @Override
    protected void doOKAction() {
        DataSourceEntity dataSourceEntity = this.newProjectUI.getDataSourceEntity();
        // A null or zero status skips saving, shows the connection error and keeps the dialog
        // open.
        if(dataSourceEntity.getStatus()!=null && dataSourceEntity.getStatus() != 0){
            Map<String, Object> objectMap = JsonUtil.beanToMap(dataSourceEntity);
            Object id = null;
            // If saveConn throws, id stays null, so the user sees this message alert and then the
            // generic failure alert below before the dialog closes.
            try {
                id = XcodeRequest.saveConn(objectMap);
            }catch (Exception e){
                XcodeUtil.alert("保存数据源连接", "保存失败:"+e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
            // A null id or an empty-string id both count as a failed save.
            if(id==null || id.equals("")){
                XcodeUtil.alert("保存数据源连接", "保存失败", JOptionPane.ERROR_MESSAGE);
                this.close(OK_EXIT_CODE);
            } else {
                this.close(OK_EXIT_CODE);
                // For example, id 42 gives BASE_URL + "/gen/code/download?databaseId=42".
                String url = XcodeRequest.BASE_URL + "/gen/code/download?databaseId="+id;
                // 弹出文件下载对话框
                SwingUtilities.invokeLater(() -> {
                    // For example, project code "demo" gives the suggested save name "demo.zip".
                    new DownloadAndSelectFile(url, dataSourceEntity.getProjectCode() + ".zip");
                });
            }
        } else {
            XcodeUtil.alert("新建解决方案", "数据库连接异常, 无法生成决绝方案!", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
    }

    @Override
    public void doCancelAction(AWTEvent source) {
        super.doCancelAction(source);
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // Returning null leaves the initial focus to DialogWrapper's own choice.
        return null;
    }
}
