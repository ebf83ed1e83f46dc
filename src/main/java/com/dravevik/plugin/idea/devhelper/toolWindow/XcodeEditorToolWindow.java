/*
 * Shows a paged list of table entries (name, comment, class name) for the chosen data source, with
 * row actions to preview, edit, generate and sync code. Creating the window builds the panel and
 * registers listeners. Once indexing ends, it reads a stored data source id and fires a data
 * source event. That event resets the filter and page, then restores or saves the selection in the
 * project config and calls onTableNameChanged. onTableNameChanged fetches a page through
 * XcodeRequest, and setTable rebuilds the model, menu and button columns. Opening an editor file
 * whose name ends in Entity narrows the list to that name, and every handler reads rows from the
 * shared tableEntities list.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.generate.xcode.EciConfig;
import com.dravevik.plugin.idea.devhelper.generate.xcode.EciConfigUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.Xcode;
import com.dravevik.plugin.idea.devhelper.generate.xcode.button.XcodeIconButtonEditor;
import com.dravevik.plugin.idea.devhelper.generate.xcode.button.XcodeTableButtonClickListener;
import com.dravevik.plugin.idea.devhelper.generate.xcode.dialog.CodeEditDialog;
import com.dravevik.plugin.idea.devhelper.generate.xcode.dialog.CodeReviewDialog;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.XcodePage;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodeObserver;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.dravevik.plugin.idea.devhelper.generate.xcode.renderer.XcodeIconButtonRenderer;
import com.dravevik.plugin.idea.devhelper.generate.xcode.service.OperateService;
import com.dravevik.plugin.idea.devhelper.service.MethodChangeListener;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.table.JBTable;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the window factory, as an observer of data source and table name events, and as a
 * disposable that releases the message bus subscription.
 */
public class XcodeEditorToolWindow implements ToolWindowFactory, XcodeObserver, Disposable {

    Project project;
    XcodeEditorExplore xcodeEditorExplore;
    FileEditorManager fileEditorManager;
    /**
     * Holds the page now shown, in row order, because setTableData builds row i from element i.
     * Every menu and button handler looks entries up by the selected row index.
     */
    List<TableEntity> tableEntities;
    /**
     * Stays null until listenerFileSelected connects, which is why dispose checks it.
     */
    MessageBusConnection connection = null;
    /**
     * Kept so the next setTable call can remove the listener it added before. Without that, each
     * reload would stack one more right-click listener on the same table.
     */
    MouseAdapter popupListener;

    /**
     * Built lazily on the first table load and reused by every later load.
     */
    OperateService operateService;


    @Override
    public void dispose() {

        // Disconnecting ends the file selection subscription, so selectionChanged no longer fires
        // for this window.
        if (connection != null) {
            connection.dispose();
        }
        tableEntities = null;
        xcodeEditorExplore.dispose();
        this.project = null;
    }

    @Override
    public boolean isApplicable(@NotNull Project project) {
        // The project field is set in createToolWindowContent, whose window it belongs to.
        return ToolWindowFactory.super.isApplicable(project);
    }


    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {

        // 工厂实例由各项目共用: 已有窗口内容时交给新实例, 每个项目的窗口各自保存状态
        if (xcodeEditorExplore != null) {
            new XcodeEditorToolWindow().createToolWindowContent(project, toolWindow);
            return;
        }
        // addListener and the listeners it registers read this field.
        this.project = project;
        //创建界面
        xcodeEditorExplore = new XcodeEditorExplore(project);
        //将界面添加到窗口中
        ContentFactory contentFactory = ServiceManager.getService(ContentFactory.class);
        // The content has an empty display name and is not lockable.
        Content content = contentFactory.createContent(xcodeEditorExplore, "", false);
        toolWindow.getContentManager().addContent(content);
        //监听事件
        addListener();

        //索引完成后执行初始化方法
        DumbService dumbService = DumbService.getInstance(project);
        // Config loading and the first data source event wait until indexing ends. operateService
        // is created in setTable with the first loaded table, so its buttons never find it null.
        dumbService.runWhenSmart(() -> {

            DataSourceEntity configDataSourceEntity = null;
            // Null when xcode.json was just created or holds no id, and then the combo box keeps
            // its own selection.
            Long dataSourceId = initXcodeConfig(project);
            if (dataSourceId != null) {
                // Storing the id tells the first onDataSourceChanged call to restore the
                // configured entity instead of writing the id back to the config.
                xcodeEditorExplore.setDataSourceId(dataSourceId);
                List<DataSourceEntity> dataSourceEntities = xcodeEditorExplore.getDataSourceEntities();
                // Takes the first entity whose id equals the stored one.
                for (DataSourceEntity dataSourceEntity : dataSourceEntities) {
                    if (dataSourceEntity.getId().equals(dataSourceId)) {
                        configDataSourceEntity = dataSourceEntity;
                        xcodeEditorExplore.setConfigDataSourceEntity(configDataSourceEntity);
                        break;
                    }
                }
            }
            // Fired even when configDataSourceEntity is null, which happens when there is no
            // configured id or no matching entity; the list then loads for the combo's selection.
            XcodePluginUtils.dataSourceChanged(configDataSourceEntity);
        });

    }

    public Long initXcodeConfig(@NotNull Project project) {

        // The file path is only used for the existence check. Reading and writing go through
        // EciConfigUtil with the project.
        String xcodePath = project.getBasePath() + "/xcode.json";
        VirtualFile xcodeFile = LocalFileSystem.getInstance().findFileByPath(xcodePath);
        Long dataSourceId = null;
        if (xcodeFile != null) {
            EciConfig read = EciConfigUtil.read(project);
            if (read == null || read.getXcode() == null || read.getXcode().getDataSourceId() == null) {
                // If the config, its Xcode part or the id is missing, the method returns null and
                // only prints what was read.
                System.out.println(read);
            } else {
                dataSourceId = read.getXcode().getDataSourceId();
            }

        } else {
            //创建xcode.json文件
            EciConfig config = new EciConfig();
            // A missing file is created from an empty EciConfig so a later start finds it. This
            // start still returns null.
            EciConfigUtil.write(project, config, this);
        }

        return dataSourceId;
    }

    /**
     * Needs the project field set first, because every step uses it. Observer registration lets
     * XcodePluginUtils events reach onDataSourceChanged and onTableNameChanged.
     */
    private void addListener() {

        fileEditorManager = FileEditorManager.getInstance(project);
        XcodePluginUtils.addObserver(this);
        PsiManager psiManager = PsiManager.getInstance(project);
        psiManager.addPsiTreeChangeListener(new MethodChangeListener());
        listenerFileSelected();

    }


    @Override
    public void onDataSourceChanged(DataSourceEntity dataSourceEntity) {
        ComboBox<DataSourceEntity> dataSourceComboBox = xcodeEditorExplore.getDataSourceComboBox();
        // With no combo box, no items or no selection, there is nothing to load, so the event is
        // ignored.
        if (dataSourceComboBox == null || dataSourceComboBox.getItemCount() == 0 || dataSourceComboBox.getSelectedItem() == null) {
            return;
        }
        //清空表名过滤条件并重置页码
        xcodeEditorExplore.getTextFilter().setText("");
        // The page is reset to 1 because the filter changed, so the old page number may lie past
        // the new result count.
        xcodeEditorExplore.setPageNum(1);
        Long dataSourceId = xcodeEditorExplore.getDataSourceId();
        // The restore path runs only once. The id is cleared right after the configured entity is
        // selected, so every later change takes the else branch and saves the new selection.
        if (dataSourceId != null) {
            dataSourceComboBox.setItem(xcodeEditorExplore.getConfigDataSourceEntity());
            xcodeEditorExplore.setDataSourceId(null);
        } else {

            //将DataSourceId存入json中
            EciConfig config = EciConfigUtil.read(project);
            Xcode xcode = null;
            if (config == null) {
                config = new EciConfig();
                xcode = new Xcode();
            } else {
                xcode = config.getXcode();
                if (xcode == null) {
                    xcode = new Xcode();
                }
            }
            // The saved id comes from the combo box's current item, not from the event argument.
            xcode.setDataSourceId(dataSourceComboBox.getItem().getId());
            config.setXcode(xcode);
            EciConfigUtil.write(project, config, this);
        }

        //加载列表
        onTableNameChanged(dataSourceComboBox.getItem(), xcodeEditorExplore.getTextFilter().getText());


    }

    @Override
    public void onTableNameChanged(DataSourceEntity dataSourceEntity, String tableName) {

        ComboBox<DataSourceEntity> dataSourceComboBox = xcodeEditorExplore.getDataSourceComboBox();
        if (dataSourceComboBox == null || dataSourceComboBox.getItemCount() == 0 || dataSourceComboBox.getSelectedItem() == null) {
            return;
        }

        Object selectedItem = dataSourceComboBox.getSelectedItem();
        // Events for a data source other than the one selected are dropped, so a late event cannot
        // replace the list with another source's tables.
        if (selectedItem.equals(dataSourceEntity)) {

            setTable(dataSourceEntity, tableName);

        }

    }

    private void setTable(DataSourceEntity dataSourceEntity, String tableName) {

        TableEntity tableEntity = new TableEntity();
        tableEntity.setDatasourceId(dataSourceEntity.getId());
        tableEntity.setTableName(tableName);

        // Fetches only the current page, using the explore panel's page number and size. For
        // example, page 2 with size 20 asks for entries 21 to 40.
        XcodePage<TableEntity> tableEntityXcodePage = XcodeRequest.tablePage(tableEntity, xcodeEditorExplore.getPageNum(), xcodeEditorExplore.getPageSize());

        tableEntities = tableEntityXcodePage.getList();
        DefaultTableModel defaultTableModel = setTableData(tableEntities);
        JBTable table = xcodeEditorExplore.getTable();
        // Each load replaces the whole model, so the old rows and any cell being edited go away.
        table.setModel(defaultTableModel);
        table.setRowHeight(27);
        if (operateService == null) {
            operateService = new OperateService(project, xcodeEditorExplore);
        }

        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem menuItemGenerate = new JMenuItem(" 生成代码");
        menuItemGenerate.setIcon(AllIcons.Actions.Download);
        menuItemGenerate.addActionListener(e -> {
            int[] selectedRows = table.getSelectedRows();
            List<TableEntity> list = new ArrayList<>();
            for (int selectedRow : selectedRows) {
                // A view row index is used directly as a list index, which relies on rows staying
                // in list order.
                TableEntity selectedTableEntity = tableEntities.get(selectedRow);
                list.add(selectedTableEntity);
            }
            operateService.downloadCode(this, list);
        });
        popupMenu.add(menuItemGenerate);
        JMenuItem menuItemDelete = new JMenuItem(" 删除");
        menuItemDelete.setIcon(AllIcons.General.Remove);
        menuItemDelete.addActionListener(e -> {
            int[] selectedRows = table.getSelectedRows();
            int result = JOptionPane.showConfirmDialog(null, "确定要删除选中的行吗？",
                    "确认删除", JOptionPane.YES_NO_OPTION);
            List<Long> ids = new ArrayList<>();
            if (result == JOptionPane.YES_OPTION) {
                for (int selectedRow : selectedRows) {
                    Long id = tableEntities.get(selectedRow).getId();
                    ids.add(id);
                }
                // The ids are joined with commas, so rows with ids 3 and 7 send "3,7" under the
                // key ids.
                String idsStr = ids.stream().map(Objects::toString).collect(Collectors.joining(","));
                Map<String, Object> map = new HashMap<>();
                map.put("ids", idsStr);

                XcodeRequest.remove(map);
                // Reloads through the observer with an empty table name and the current page
                // number. The filter field is not cleared here.
                XcodePluginUtils.tableNameChanged(xcodeEditorExplore.getDataSourceComboBox().getItem(), "");
            }
        });
        popupMenu.add(menuItemDelete);
        // 重新加载时替换上次的右键菜单监听
        table.removeMouseListener(popupListener);
        popupListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        table.addMouseListener(popupListener);


        // setModel rebuilds the column model by default, so the renderers and editors of the four
        // button columns are attached again on each load.
        TableColumnModel columnModel = table.getColumnModel();
        createOperateButton(columnModel.getColumn(0), AllIcons.Actions.Preview, "预览", e -> {
            int selectedRow = xcodeEditorExplore.getTable().getSelectedRow();
            TableEntity selectTableEntity = tableEntities.get(selectedRow);
            // The null check does not cover a missing selection; getSelectedRow returns -1 before
            // get is reached.
            if (selectTableEntity != null) {
                CodeReviewDialog dialog = new CodeReviewDialog(project, selectTableEntity.getId());
                dialog.show();
            }

        });
        createOperateButton(columnModel.getColumn(1), AllIcons.Actions.Edit, "编辑", e -> {

            int selectedRow = xcodeEditorExplore.getTable().getSelectedRow();
            TableEntity selectTableEntity = tableEntities.get(selectedRow);
            if (selectTableEntity != null) {
                CodeEditDialog dialog = new CodeEditDialog(project, selectTableEntity);
                dialog.show();
            }

            System.out.println("==Edit");
        });
        createOperateButton(columnModel.getColumn(2), AllIcons.Actions.Download, "生成", e -> {

            int selectedRow = xcodeEditorExplore.getTable().getSelectedRow();
            TableEntity selectTableEntity = tableEntities.get(selectedRow);
            List<TableEntity> list = new ArrayList<>();
            list.add(selectTableEntity);
            operateService.downloadCode(this, list);
            System.out.println("==down");
        });
        // The sync action passes the whole current page, not only the clicked row.
        createOperateButton(columnModel.getColumn(3), AllIcons.Actions.Refresh, "同步", e -> {

            System.out.println("==Refresh");
            operateService.doSync(tableEntities);
        });


        // Passes the server's total count, the number of rows on this page and the page number to
        // update the paging controls.
        xcodeEditorExplore.handlePage(tableEntityXcodePage.getTotal().intValue(), tableEntities.size(), xcodeEditorExplore.getPageNum());
    }

    /**
     * The renderer draws the icon and tooltip. The editor carries the click listener, so a click
     * only reaches the listener when the cell is editable. Setting preferred, minimum and maximum
     * width together pins the column at 45 pixels.
     */
    private void createOperateButton(TableColumn column, Icon icon, String tipText, XcodeTableButtonClickListener listener) {
        XcodeIconButtonEditor iconButtonEditor = new XcodeIconButtonEditor(new JCheckBox(), icon);
        iconButtonEditor.setButtonClickListener(listener);
        column.setCellRenderer(new XcodeIconButtonRenderer(icon, tipText));
        column.setCellEditor(iconButtonEditor);
        column.setPreferredWidth(45);
        column.setMaxWidth(45);
        column.setMinWidth(45);
    }

    private DefaultTableModel setTableData(List<TableEntity> tableEntities) {

        String[] columnNames = {"预览 ", "编辑 ", "生成 ", "同步 ", "表名", "表说明", "类名"};

        // 将每个 TableEntity 转换成一个 Object 数组
        Object[][] initialData = new Object[tableEntities.size()][];
        for (int i = 0; i < tableEntities.size(); i++) {
            TableEntity tableEntity = tableEntities.get(i);
            // 初始化按钮列为空，将其他属性映射到数组中
            initialData[i] = new Object[]{"", "", "", "", tableEntity.getTableName(), tableEntity.getTableComment(), tableEntity.getClassName()};
        }


        // 创建 DefaultTableModel 并设置其可编辑性
        DefaultTableModel defaultTableModel = new DefaultTableModel(initialData, columnNames) {
            // Columns 0 to 3 must be editable so a click opens the button editor. Column 4 uses
            // the default editor, whose changes stay in the model and do not reach tableEntities.
            @Override
            public boolean isCellEditable(int row, int column) {
                // 按钮列及表名列可编辑

                return column <= 4;
            }
        };

        return defaultTableModel;
    }

    /**
     * The connection is kept in a field so dispose can disconnect it.
     */
    private void listenerFileSelected() {
        this.connection = project.getMessageBus().connect();
        this.connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER,
                new FileEditorManagerListener() {
                    @Override
                    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                        System.out.println("---fileOpened");
                    }

                    @Override
                    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
                        System.out.println("---fileClosed");
                    }

                    @Override
                    public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                        System.out.println("---selectionChanged");

                        // Reads the currently selected text editor rather than the file in the
                        // event, and does nothing when no text editor is active.
                        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
                        if (editor == null) {
                            return;
                        }
                        Document document = editor.getDocument();
                        VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
                        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                        String fileName = psiFile.getName();
                        // 去除文件扩展名
                        String baseFileName = removeFileExtension(fileName);
                        //去除 后缀“Entity”
                        if (baseFileName.endsWith("Entity")) {
                            // Removes every "Entity" in the name. For example, UserEntity.java
                            // becomes UserEntity and then User, which is put in the filter and
                            // sent as the table name for the selected data source.
                            baseFileName = baseFileName.replaceAll("Entity", "");
                            xcodeEditorExplore.getTextFilter().setText(baseFileName);
                            XcodePluginUtils.tableNameChanged(xcodeEditorExplore.getDataSourceComboBox().getItem(), baseFileName);
                        }


                    }
                });
    }

    /**
     * Cuts at the last dot: "a.b.java" gives "a.b", ".gitignore" gives an empty string, and a name
     * without a dot, or a null or empty name, is returned as given.
     */
    private String removeFileExtension(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }

        // 获取文件名中最后一个点的位置
        int dotIndex = fileName.lastIndexOf(".");

        if (dotIndex == -1) {
            return fileName; // 文件名中不存在点，直接返回原始文件名
        } else {
            // 返回去除文件扩展名后的基础文件名
            return fileName.substring(0, dotIndex);
        }
    }
}
