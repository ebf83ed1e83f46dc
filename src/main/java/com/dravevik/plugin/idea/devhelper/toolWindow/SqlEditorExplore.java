/*
 * A tool window panel with a toolbar on top and a table above a read-only SQL viewer. The toolbar
 * holds a mapper class combo box, a mapper refresh button, a text filter and a list refresh
 * button. Choosing a class, pressing Enter in the filter, or clicking list refresh each pass the
 * selected class name to EciPluginUtils.notifyObserversStatementChanged. Mapper refresh calls
 * notifyObserversMapperChanged instead. Outside code fills the combo box, table and SQL text
 * through the getters and setLabelText.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import com.dravevik.plugin.idea.devhelper.ui.SqlEditor;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;

import org.jetbrains.annotations.NotNull;

public class SqlEditorExplore extends SimpleToolWindowPanel implements Disposable {

    private JBTable table;
    private ComboBox<String> mapperClassesList;
    private ComboBoxAction mapperClassesListAction;
    private TextAnction filterAction;
    private SqlEditor label;
    private Project project;

    /**
     * The project is assigned before createTable runs, because createTable passes it to the
     * SqlEditor constructor.
     */
    public SqlEditorExplore( Project project) {
        super(true,true);
        this.project=project;
        createToolBar();
        createTable();
    }
    /**
     * Relies on label, which createTable creates during construction; the text is run through
     * EciPluginUtils.formatSQL before it is shown.
     */
    public void setLabelText(String text ) {
        label.setText(EciPluginUtils.formatSQL(text));
    }

    private void createTable() {
        table = new JBTable() {
        };
        JBPanel tablePanel = new JBPanel(new BorderLayout());
        JBScrollPane scrollPanel = new JBScrollPane(table);
        tablePanel.add(scrollPanel, BorderLayout.CENTER);

        final JBPanel panel = new JBPanel(new BorderLayout());
        // The south panel keeps its own preferred width but is fixed at 250 pixels high, so the
        // table in the center takes the remaining space.
        int width =panel.getPreferredSize().width;
        panel.setPreferredSize(new Dimension(width,250));
        label = new SqlEditor(project,"","MySQL","");
        // Viewer mode makes the SQL area read-only.
        label.getEditor().setViewer(true);
        panel.add(label.getComponent(), BorderLayout.CENTER);
        tablePanel.add(panel,BorderLayout.SOUTH);
        setContent(tablePanel);

    }


    private void createToolBar() {

        initMapperClassesList();
        IconButtonAction iconRefreshMap = new IconButtonAction("刷新mapper", "刷新mapper", AllIcons.Actions.Refresh){
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                EciPluginUtils.notifyObserversMapperChanged();
            }
        };

        IconButtonAction methodRefresh = new IconButtonAction("刷新列表", "刷新列表", AllIcons.Actions.ForceRefresh){
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                // getSelectedItem is null when the list is empty or nothing is chosen, and the
                // refresh is skipped then.
                if(mapperClassesList.getSelectedItem()!=null) {
                    EciPluginUtils.notifyObserversStatementChanged(mapperClassesList.getSelectedItem().toString());
                }
            }
        };

        filterAction = new TextAnction(15);
        filterAction.setTextKeyPressListener(e -> {
            // The listener receives a key code; only Enter with a selected class triggers a
            // refresh, and other keys are ignored.
            if(e ==KeyEvent.VK_ENTER && mapperClassesList.getSelectedItem() != null) {
                EciPluginUtils.notifyObserversStatementChanged(mapperClassesList.getSelectedItem().toString());
            }
        });


        DefaultActionGroup defaultActionGroup = new DefaultActionGroup();
        defaultActionGroup.add(mapperClassesListAction);
        defaultActionGroup.add(iconRefreshMap);
        defaultActionGroup.add(new Separator());
        defaultActionGroup.add(filterAction);
        defaultActionGroup.add(new Separator());
        defaultActionGroup.add(methodRefresh);

        // The target component ties the toolbar's action data context to this panel.
        ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar("eci.mapper.xml.explore", defaultActionGroup, true);
        actionToolbar.setTargetComponent(this);
        setToolbar(JBUI.Panels.simplePanel(actionToolbar.getComponent()));
    }

    private void initMapperClassesList() {
        mapperClassesListAction = new ComboBoxAction();
        mapperClassesList = mapperClassesListAction.getComboBox();
        int height = mapperClassesList.getPreferredSize().height;
        // Fixes the width at 220 pixels and keeps the combo box's own preferred height.
        mapperClassesList.setPreferredSize(new Dimension(220, height));
        // 设置自定义渲染器
        mapperClassesList.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // 显示简短类名
                if (value instanceof String) {
                    String fullClassName = (String) value;
                    // For example, "com.a.UserMapper" is shown as "UserMapper", while a value with
                    // no dot or ending in a dot is shown unchanged; the stored item always keeps
                    // the full name.
                    int lastDotIndex = fullClassName.lastIndexOf('.');
                    String displayText = fullClassName;
                    if (lastDotIndex != -1 && lastDotIndex < fullClassName.length() - 1) {
                        displayText = fullClassName.substring(lastDotIndex + 1);
                    }
                    setText(displayText);
                }
                return this;
            }
        });

        // Fires on every selection change, including programmatic setSelectedItem calls, and
        // always passes the full class name rather than the shortened display text.
        mapperClassesList.addActionListener(e -> {
            if(mapperClassesList.getSelectedItem()!= null) {
                EciPluginUtils.notifyObserversStatementChanged(mapperClassesList.getSelectedItem().toString());
            }
        });

    }

    @Override
    public void dispose() {

    }

    public JBTable getTable() {
        return table;
    }

    public ComboBox<String> getMapperClassesList() {
        return mapperClassesList;
    }

    public TextAnction getFilterAction() {
        return filterAction;
    }
}
