/*
 * Builds a tool window that lists the mapper interfaces whose XML mapper namespace resolves to a
 * class in the project, and shows a table of each mapper's statements next to the interface's own
 * methods. createToolWindowContent builds the panel and registers the observer, PSI and editor
 * listeners. Once indexing is done it fills the combo box and selects the mapper that matches the
 * file in the editor. setTable rebuilds the table model, filter and first-column button for one
 * mapper. The observer callbacks refill the list or refresh the table when mappers or statements
 * change.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.service.MethodChangeListener;
import com.dravevik.plugin.idea.devhelper.ui.IconButtonEditor;
import com.dravevik.plugin.idea.devhelper.ui.IconButtonRenderer;
import com.dravevik.plugin.idea.devhelper.util.EciMapperObserver;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.dravevik.plugin.idea.devhelper.util.Icons;
import com.dravevik.plugin.idea.devhelper.util.MapperUtils;
import com.dravevik.plugin.idea.devhelper.util.StringUtils;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.NotNull;

public class SqlEditorToolWindow implements ToolWindowFactory, EciMapperObserver, Disposable {
    Project project;
    SqlEditorExplore sqlEditorExplore;
    /**
     * Qualified names of the mapper interfaces now in the combo box, rebuilt together with the box
     * in initMapperClassListData and used by setTableByProject for quick membership tests.
     */
    HashSet<String> clazzSet = new HashSet<>();
    FileEditorManager fileEditorManager;
    /**
     * Message bus connection for editor selection events; null until listenerFileSelected runs,
     * and reset to null by unListenerFileSelected after it disconnects.
     */
    MessageBusConnection connection = null;
    /**
     * Row selection listener last installed by setTable, kept so the next call can remove it
     * before adding a new one; it is null on the first call.
     */
    ListSelectionListener selectionListener;

    @Override
    public boolean isApplicable(@NotNull Project project) {
        return ToolWindowFactory.super.isApplicable(project);
    }

    /**
     * Needs the project field set first; it also assigns fileEditorManager, which
     * setTableByProject reads later.
     */
    private void addListener() {
        fileEditorManager = FileEditorManager.getInstance(project);
        EciPluginUtils.addObserverMapperChange(this);
        // 监听 删除文件事件的观察者
        EciPluginUtils.listenerMapperDelete(this);
        PsiManager psiManager = PsiManager.getInstance(project);

        MethodChangeListener listener = new MethodChangeListener();
        psiManager.addPsiTreeChangeListener(listener);

        listenerFileSelected();
    }

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // The platform shares one factory instance among projects, so a further project's window
        // gets its own instance and keeps its own project, panel and mapper set.
        if (sqlEditorExplore != null) {
            new SqlEditorToolWindow().createToolWindowContent(project, toolWindow);
            return;
        }
        // addListener, setTable and the observer callbacks read the project field.
        this.project = project;
        // The panel must exist before addListener and the smart-mode task, because every callback
        // writes into it.
        sqlEditorExplore = new SqlEditorExplore(project);
        ContentFactory contentFactory = ServiceManager
                .getService(ContentFactory.class);
        Content content = contentFactory.createContent(sqlEditorExplore, "", false);
        toolWindow.getContentManager().addContent(content);
        addListener();
        // The mapper lookup uses indexes, so it is deferred until the IDE leaves dumb mode.
        DumbService.getInstance(project).runWhenSmart(() -> {
            initMapperClassListData();
            // 设置选中的mapper
            setTableByProject(fileEditorManager);
        });
    }

    private void listenerFileSelected() {
        // 编辑器切换文件时同步选中的mapper
        connection = project.getMessageBus().connect();
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
            @Override
            public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {

            }

            @Override
            public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {

            }

            @Override
            public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                setTableByProject(fileEditorManager);
            }
        });
    }

    private void unListenerFileSelected() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
    /**
     * Clears the label and looks at the first selected editor file. If it is a Java file declaring
     * a top-level class whose name is in clazzSet, that name is selected. Otherwise index zero is
     * selected. Example: with com.x.UserMapper open and in the set, "com.x.UserMapper" is chosen;
     * with an XML file open, the first item is chosen.
     */
    private void setTableByProject(FileEditorManager fileEditorManager) {
        sqlEditorExplore.setLabelText("");
        VirtualFile[] selectedFiles = fileEditorManager.getSelectedFiles();
        boolean success = false;
        if (selectedFiles.length > 0) {
            VirtualFile file = selectedFiles[0];
            // 获取PsiFile对象
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            // 判断文件类型是否为Java源文件
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                // The first class found in clazzSet wins; getClasses returns only top-level
                // classes, so nested interfaces are not matched.
                for (PsiClass psiClass : javaFile.getClasses()) {
                    if (clazzSet.contains(psiClass.getQualifiedName())) {
                        sqlEditorExplore.getMapperClassesList().setSelectedItem(psiClass.getQualifiedName());
                        success = true;
                        break;
                    }
                }
            }
        }
        if (!success) {
            EciPluginUtils.selectIndexZero(sqlEditorExplore.getMapperClassesList());
        }
    }

    /**
     * A mapper is listed only if its namespace resolves to a PsiClass, so XML files naming a
     * missing interface are left out. Two XML files with the same namespace add the name twice to
     * the box but once to the set.
     */
    private void initMapperClassListData() {
        Collection<Mapper> mappers = MapperUtils.findMappersOnlyInSource(project);
        clazzSet.clear();
        sqlEditorExplore.getMapperClassesList().removeAllItems();
        mappers.forEach(mapper -> {
            String namespace = MapperUtils.getNamespace(mapper);
            PsiClass clazz = EciPluginUtils.getPsiClassByQualifiedName(project, namespace);
            if (clazz != null) {
                sqlEditorExplore.getMapperClassesList().addItem(MapperUtils.getNamespace(mapper));
                clazzSet.add(namespace);
            }
        });
        sqlEditorExplore.setLabelText("");
    }

    /**
     * Installs a new model for the named mapper with a fresh sorter and filter, then wires the
     * button column. It also replaces the row listener that copies the selected row's SQL (column
     * 3) into the label.
     */
    public void setTable(String mapperName) {
        PsiClass psiClass = EciPluginUtils.getPsiClassByQualifiedName(project, mapperName);

        DefaultTableModel model = setTableData(psiClass);
        sqlEditorExplore.getTable().setModel(model);
        // setFilter must run after setModel, because it builds the row sorter over this new model.
        setFilter(model);
        // 设置表格的列宽和渲染器
        TableColumn column = sqlEditorExplore.getTable().getColumnModel().getColumn(0);
        if (column != null) {
            createAction(column, psiClass, mapperName);
        }

        // 添加表格选中事件监听器; the table keeps its selection model, so the last one is removed first
        sqlEditorExplore.getTable().getSelectionModel().removeListSelectionListener(selectionListener);
        sqlEditorExplore.getTable().getSelectionModel().addListSelectionListener(selectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = sqlEditorExplore.getTable().getSelectedRow();
                // getSelectedRow is -1 when nothing is selected. It returns a view index, and
                // JTable.getValueAt also takes view indices, so sorting and filtering still read
                // the right row.
                if (selectedRow > -1) {
                    String sql = (String) sqlEditorExplore.getTable().getValueAt(selectedRow, 3);
                    sqlEditorExplore.setLabelText(sql);
                }
            }
        });
    }

    /**
     * A row is kept when any of its cells contains the filter text, ignoring case, so "SEL" keeps
     * a row whose sql is "select * from t". The text is read once here, so a new filter takes
     * effect only on the next setTable call. An empty filter leaves the rows unfiltered.
     */
    private void setFilter(DefaultTableModel model) {
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(model);
        // 设置过滤器
        final String filter = sqlEditorExplore.getFilterAction().getText();
        if (!StringUtils.isEmpty(filter)) {
            RowFilter<DefaultTableModel, Object> rf = new RowFilter<DefaultTableModel, Object>() {
                @Override
                public boolean include(Entry<? extends DefaultTableModel, ?> entry) {
                    for (int i = entry.getValueCount() - 1; i >= 0; i--) {
                        if (entry.getStringValue(i).toLowerCase().contains(filter.toLowerCase())) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            sorter.setRowFilter(rf);
        }
        // 应用排序和过滤
        sqlEditorExplore.getTable().setRowSorter(sorter);
    }

    /**
     * Rows are [blank, method name, databaseId, sql]: first one per XML statement that has a tag,
     * then one per interface method that no statement names. Example: methods findById and count
     * with statements findById and deleteAll give rows findById and deleteAll with SQL, then count
     * with empty cells. With no mapper found, the model has its columns and no rows.
     */
    private DefaultTableModel setTableData(PsiClass psiClass) {
        HashMap<String, String> methodData = new HashMap<>();
        Vector<Vector<String>> dataVector = new Vector<>();
        Vector<String> columns = new Vector<>(Arrays.asList("", "方法名", "databaseId", "sql"));
        Optional<Mapper> firstMapper = MapperUtils.findFirstMapper(project, psiClass);
        HashMap<String, String> hasMap = new HashMap<>();
        firstMapper.ifPresent(mapper -> {
            // 获取接口方法
            Arrays.stream(psiClass.getAllMethods()).filter(method -> {
                PsiClass containingClass = method.getContainingClass();
                if (containingClass != null) {
                    return containingClass == psiClass;
                }
                return false;
            }).forEach(method -> {
                methodData.put(method.getName(), method.getText());
            });
            // 获取mapper方法
            mapper.getDaoElements().forEach(item -> {
                String memo = "";
                String methodName = item.getId().getStringValue();
                XmlTag xmltag = item.getXmlTag();
                // hasMap records the names that have a statement, so the later pass adds rows only
                // for methods left unmatched.
                if (methodData.containsKey(methodName)) {
                    hasMap.put(methodName, "");
                } else {
                    memo = "无方法";
                }
                if (xmltag != null) {
                    // Newlines become spaces so the SQL fits one table cell and the label.
                    String sql = EciPluginUtils.getSqlFromMapper(xmltag).replace("\n", " ").trim();
                    String databaseId = EciPluginUtils.getAttributeValue(xmltag, "databaseId", String.class, "");
                    dataVector.add(new Vector<>(Arrays.asList("", methodName, databaseId, sql)));
                }
            });
            // HashMap key order is not defined, so the order of these method-only rows is not
            // fixed.
            methodData.keySet().forEach(key -> {
                if (!hasMap.containsKey(key)) {
                    dataVector.add(new Vector<>(Arrays.asList("", key, "", "")));
                }
            });
        });

        // Only column 0 is editable, so clicks reach the icon button editor while the other cells
        // stay read-only.
        return new DefaultTableModel(dataVector, columns) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // 只有第一列可以编辑
                return column == 0;
            }
        };
    }

    /**
     * On a click it reads the selected row's method name and databaseId. If the interface itself
     * declares that method, it opens the mapper's file and navigates there. Otherwise it offers to
     * delete the statement, then notifies observers so onMapperStatementChanged reloads the table.
     * The mapper is looked up once, when the column is set up.
     */
    private void createAction(TableColumn column, PsiClass psiClass, String mapperName) {
        // 设置第一列的宽度为固定值
        Icon icon = Icons.SQL_LINE_MAKER_ICON;
        Optional<Mapper> firstMapper = MapperUtils.findFirstMapper(project, psiClass);
        Mapper mapper = firstMapper.orElse(null);
        IconButtonEditor iconButtonEditor = new IconButtonEditor(new JCheckBox(), icon);
        iconButtonEditor.setButtonClickListener(() -> {
            int selectedRow = sqlEditorExplore.getTable().getSelectedRow();
            if (selectedRow > -1) {
                String methodName = (String) sqlEditorExplore.getTable().getValueAt(selectedRow, 1);
                String databaseID = (String) sqlEditorExplore.getTable().getValueAt(selectedRow, 2);
                // Passing false skips inherited methods; with overloads, the first returned method
                // is used.
                PsiMethod method = psiClass.findMethodsByName(methodName, false).length > 0 ? psiClass.findMethodsByName(methodName, false)[0] : null;
                if (method != null) {
                    String namespace = psiClass.getQualifiedName();
                    EciPluginUtils.getSelectedFileByNamespace(project, FileEditorManager.getInstance(project), namespace);
                    EciPluginUtils.navigateToMethod(project, method, databaseID);
                } else {
                    int result = Messages.showYesNoDialog("该mapper没有存在的方法，是否要删除掉?", "确认删除", Messages.getQuestionIcon());
                    // Deletion needs both a YES answer and a mapper found at setup; with no
                    // mapper, the answer has no effect.
                    if (result == Messages.YES && mapper != null) {
                        EciPluginUtils.deleteMapperStatementByName(project, mapper, methodName);
                        EciPluginUtils.notifyObserversStatementChanged(mapperName);
                    }
                }
            }
        });
        column.setCellRenderer(new IconButtonRenderer(icon));
        column.setCellEditor(iconButtonEditor);
        // Equal preferred, max and min widths keep the icon column fixed at 42 pixels.
        column.setPreferredWidth(42); // 设置首选宽度
        //  列最大宽度
        column.setMaxWidth(42);
        column.setMinWidth(42); // 设置最小宽度
    }

    @Override
    public void init(@NotNull ToolWindow toolWindow) {
        ToolWindowFactory.super.init(toolWindow);
    }

    @Override
    public boolean shouldBeAvailable(@NotNull Project project) {
        return ToolWindowFactory.super.shouldBeAvailable(project);
    }

    @Override
    public void dispose() {
    }

    /**
     * Refills the list and reselects from the editor once indexing is done, since both steps use
     * index lookups.
     */
    @Override
    public void onMapperChanged() {
        DumbService.getInstance(project).runWhenSmart(() -> {
            this.initMapperClassListData();
            FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
            setTableByProject(fileEditorManager);
        });
    }

    /**
     * Always clears the label, but reloads the table only when the changed namespace is the
     * selected item. An empty box or no selection skips the reload.
     */
    @Override
    public void onMapperStatementChanged(String namespace) {
        sqlEditorExplore.setLabelText("");
        ComboBox<String> comboBox = sqlEditorExplore.getMapperClassesList();
        if (comboBox != null) {
            if (comboBox.getItemCount() != 0 && comboBox.getSelectedItem() != null) {
                if (comboBox.getSelectedItem().equals(namespace)) {
                    // 刷新表格
                    setTable(namespace);
                }
            }
        }
    }

}
