/*
 * Shows an ImportTableUI for one data source and, on OK, imports the checked tables. The dialog
 * closes first, then the checked table names and the package name are read from the UI. If no
 * table is checked or the package name is empty, a warning alert appears and nothing is sent.
 * Otherwise a request carrying tableNameList and packageName goes out for datasourceId, the table
 * view is refreshed and a success alert follows. Because the dialog has already closed, a failed
 * check means reopening the dialog to try again.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.dialog;

import com.dravevik.plugin.idea.devhelper.generate.ui.ImportTableUI;
import com.dravevik.plugin.idea.devhelper.generate.util.XcodeUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.dravevik.plugin.idea.devhelper.util.StringUtils;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.DialogWrapperPeer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

public class ImportTableDialog extends DialogWrapper {

    private final ImportTableUI importTableUI;
    /**
     * May be null; it is passed unchanged both to the UI and to the import request.
     */
    private final Long datasourceId;
    public ImportTableDialog(@Nullable Project project, @Nullable Long datasourceId){
        super(project);
        this.datasourceId = datasourceId;
        this.importTableUI = new ImportTableUI(project, datasourceId);
        super.init();
        this.setTitle("导入数据库表");
        // 获取对话框窗口
        DialogWrapperPeer peer = this.getPeer();
        Window window = peer.getWindow();
        if(window != null) {
            window.setPreferredSize(new Dimension(800, 700)); // 根据您的需要调整尺寸
            // 调整子窗口大小
            window.pack();
            // Every listener method is empty, so this listener has no effect.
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
        return this.importTableUI.getRootPanel();
    }

    @Override
    protected void doOKAction() {
        // The dialog closes before validation, so the warnings below appear after it is gone.
        super.doOKAction();
        // Reads the UI's row list directly; every row's checked flag reflects the table as the
        // user left it.
        List<TableEntity> list = this.importTableUI.data;
        // For example, with rows "user" (checked) and "order" (unchecked) this yields ["user"].
        List<String> tableNames = list.stream().filter(TableEntity::isChecked).map(TableEntity::getTableName).collect(Collectors.toList());
        if(tableNames.isEmpty()){
            XcodeUtil.alert("导入数据表", "你没有选择任何表!", JOptionPane.WARNING_MESSAGE);
        }else {
            String packageName = this.importTableUI.getPackageName().getText();
            // Checked only after a table is selected, so an empty selection reports the table
            // warning even when the package name is also empty.
            if(StringUtils.isEmpty(packageName)){
                XcodeUtil.alert("导入数据表", "包名不能为空!", JOptionPane.WARNING_MESSAGE);
            }else {
                Map<String, Object> params = new HashMap<>();
                params.put("tableNameList", tableNames);
                params.put("packageName", packageName);
                // The two map keys, tableNameList and packageName, are the request body for this
                // data source.
                XcodeRequest.tableImport(this.datasourceId, params);
                // The refresh and the success alert run whenever tableImport returns.
                XcodePluginUtils.refreshTable();
                XcodeUtil.alert("导入数据表", "导入成功!", JOptionPane.INFORMATION_MESSAGE);
            }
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
