package com.dravevik.plugin.idea.devhelper.ui;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.toolWindow.ComboBoxAction;
import com.dravevik.plugin.idea.devhelper.toolWindow.IconButtonAction;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.dravevik.plugin.idea.devhelper.util.StringUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class SqlEditorUI {

    private JPanel root;
    private JPanel jSqlEditor;
    private JPanel jToolBar;
    private JLabel lblBtw;
    private final Project project;
    private ComboBox<String> cbAction;
    private ComboBox<String> cbDefaultDialect;
    private ComboBox<String> cbDataBaseId;

    private ComboBoxAction actionAction;
    private ComboBoxAction databaseIdAction;

    private final ArrayList<String> databaseIds = new ArrayList<String>() {{
        add("默认");
    }};

    private String oldAction = "";

    private SqlEditor txtSqlEditor;
    //按照databaseId关联SQL
    LinkedHashMap<String, String> sqlMapper = new LinkedHashMap<>();
    private static HashMap<String,ArrayList<String>> completeParam;

    public SqlEditorUI(Project project) {
        setupUI();
        this.project = project;
        completeParam = new HashMap<String, ArrayList<String>>();
        EciPluginUtils.getDatabaseIds().forEach(databaseIds::add);
        createUI();
    }

    public void focusAndScrollToEnd(){
        if (txtSqlEditor != null){
            txtSqlEditor.focusAndScrollToEnd();
        }
    }

    public JComponent getEditor(){
        if (txtSqlEditor != null){
            return txtSqlEditor.getJComponent();
        }
        return null;
    }

    public String getSql() {
        String sql = "";
        if (txtSqlEditor != null){
            sql = txtSqlEditor.getText();
        }
        return sql;
    }

    public String getDatabaseId() {
        String databaseId = "";
        if (cbDataBaseId != null && cbDataBaseId.getSelectedItem() != null){
            databaseId = cbDataBaseId.getItem();
        }
        return databaseId;
    }


    public String getActionName() {
        String actionName = "";
        if (cbAction != null && cbAction.getSelectedItem() != null){
            actionName = cbAction.getItem();
        }
        return actionName;
    }

    public String getDefaultSqlDialect() {
        String defaultDialect = "";
        if (cbDefaultDialect != null && cbDefaultDialect.getSelectedItem() != null){
            defaultDialect = cbDefaultDialect.getItem();
        }
        return defaultDialect;
    }

    public void initData(Mapper mapper, PsiMethod method, String selectDatabaseId) {
        PsiParameter[] parameters = method.getParameterList().getParameters();
        for (PsiParameter parameter : parameters) {
            PsiClass paramClass = EciPluginUtils.getParameterType(parameter);
            String name = parameter.getName();
            initSQlCompleteParam(name, paramClass);
        }
        initDatabaseIdData(databaseIdAction);
        initActionData(actionAction);
        cbAction.setSelectedIndex(0);
        initSqlMapperByMapper(mapper, method.getName());
        if (sqlMapper.get(selectDatabaseId) == null){
            boolean hasSelect = false;
            for (int i = 0; i < databaseIds.size(); i++) {
                if (sqlMapper.get(databaseIds.get(i)) != null){
                    cbDataBaseId.setSelectedIndex(i);
                    hasSelect = true;
                    break;
                }
            }
            if (!hasSelect){
                cbDataBaseId.setSelectedIndex(0);
            }
        }else {
            cbDataBaseId.setSelectedItem(selectDatabaseId);
        }
    }

    public void dispose(){
        this.completeParam = new HashMap<String, ArrayList<String>>();
        txtSqlEditor.dispose();
    }

    private void initSQlCompleteParam(String paramName, PsiClass paramClass) {
        if (paramClass != null) {
            ArrayList<String> paraFields = new ArrayList<>();
            if (paramClass.getQualifiedName() != null && paramClass.getQualifiedName().equals("com.baomidou.mybatisplus.core.conditions.Wrapper")) {
                paraFields.add("customSqlSegment");
                paraFields.add("sqlSegment");
                paraFields.add("sqlSelect");
                paraFields.add("sqlSet");
                completeParam.put("ew",paraFields);
            } else {
                completeParam.put(paramName, paraFields);
                if (!EciPluginUtils.isPrimitiveType(paramClass)) {
                    for (int i = 0; i < paramClass.getFields().length; i++) {
                        paraFields.add(paramClass.getFields()[i].getName());
                    }
                    for (int i = 0; i < paramClass.getAllMethods().length; i++) {
                        PsiMethod method = paramClass.getAllMethods()[i];
                        String methodName = method.getName();
                        PsiClass superClass = paramClass.getSuperClass();
                        if ((method.getContainingClass() == paramClass || (superClass !=null && method.getContainingClass() == superClass)) && methodName.startsWith("get") && methodName.length() > 3) {
                            if (!paraFields.contains(getterToField(methodName))) {
                                paraFields.add(getterToField(methodName));
                            }
                        }
                    }
                }
            }
        }
    }

    public String getterToField(String getterName) {
        if (getterName.startsWith("get") && getterName.length() > 3) {
            return Character.toLowerCase(getterName.charAt(3)) + getterName.substring(4);
        } else {
            return getterName;
        }
    }

    private void createUI() {
        DefaultActionGroup actionGroup = new DefaultActionGroup();
        databaseIdAction = new ComboBoxAction();
        actionAction = new ComboBoxAction();
        ComboBoxAction defaultDialectAction = new ComboBoxAction();
        cbDefaultDialect = defaultDialectAction.getComboBox();
        cbDefaultDialect.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                setPreferredSize(new Dimension(200, getPreferredSize().height)); // 设置下拉列表项的宽度
                return this;
            }
        });
        IconButtonAction copyText = new IconButtonAction("拷贝SQL", "", AllIcons.Actions.Copy) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                EciPluginUtils.copyText(txtSqlEditor.getText());
            }
        };
        IconButtonAction formatSql = new IconButtonAction("美化SQL", "", AllIcons.Actions.Commit) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                txtSqlEditor.setText(EciPluginUtils.formatSQL(txtSqlEditor.getText()));
            }
        };
        actionGroup.add(copyText);
        actionGroup.add(formatSql);
        actionGroup.add(new Separator());
        actionGroup.add(databaseIdAction);
        actionGroup.add(new Separator());
        actionGroup.add(defaultDialectAction);
        ActionManager actionManager = ActionManager.getInstance();
        ActionToolbar actionToolbar = actionManager.createActionToolbar("SqlEditor", actionGroup, true);
        if (jToolBar != null){
            actionToolbar.setTargetComponent(jToolBar);
            jToolBar.add(actionToolbar.getComponent(), BorderLayout.CENTER);
        }

    }

    public JPanel getRootPanel() {
        return root;
    }

    private void createSqlInput(String text, String databaseId, String dataSource) {
        if (txtSqlEditor != null && txtSqlEditor.getOriginalDatabaseId().equals(databaseId)) {
            txtSqlEditor.setDataSource(dataSource);
            txtSqlEditor.setText(text);
        }else {
            if (txtSqlEditor != null){
                jSqlEditor.remove(txtSqlEditor.getComponent());
                txtSqlEditor.dispose();
            }
            txtSqlEditor = new SqlEditor(project,text, databaseId, dataSource);
            jSqlEditor.add(txtSqlEditor.getComponent(), BorderLayout.CENTER);
            jSqlEditor.revalidate();
            jSqlEditor.repaint();
        }
        txtSqlEditor.setFocus();
    }


    private void initDatabaseIdData(ComboBoxAction databaseIdAction) {
        cbDataBaseId = databaseIdAction.getComboBox();
        cbDataBaseId.removeAllItems();
        databaseIds.forEach(cbDataBaseId::addItem);
        cbDataBaseId.addActionListener(e -> {
            initDefaultDialectData();
        });
    }

    private void initActionData(ComboBoxAction actionAction) {
        cbAction = actionAction.getComboBox();
        cbAction.removeAllItems();
        EciPluginUtils.getActions().forEach(cbAction::addItem);
    }

    private void initDefaultDialectData() {
        for (ActionListener actionListener : cbDefaultDialect.getActionListeners()) {
            cbDefaultDialect.removeActionListener(actionListener);
        }

        // 选择【默认】databaseId的下拉列表项，表示选择当前项目下的所有数据源
        String databaseId = this.cbDataBaseId.getItem();
        //获取注入项目下，且是指定数据库类型的数据源信息为下拉菜单内容
        ArrayList<String> matchedDataSources = EciPluginUtils.getDataSourceByDatabaseId(this.project, databaseId);
        //数据库类型列表
        ArrayList<String> itemsToAdd = new ArrayList<>();
        if ("默认".equals(databaseId)) {
            itemsToAdd.addAll(EciPluginUtils.getDatabaseIds());
        } else {
            itemsToAdd.add(databaseId);
        }

        //从数据源列表中获取数据类型，并插入到列表头部
        for (String dataSource : matchedDataSources) {
            String existDatabaseId = dataSource.substring(dataSource.lastIndexOf("-") + 1);
            itemsToAdd.remove(existDatabaseId);
            itemsToAdd.add(0, dataSource);
        }

        cbDefaultDialect.removeAllItems();
        for (String item : itemsToAdd) {
            cbDefaultDialect.addItem(item);
        }

        this.cbDefaultDialect.addActionListener(e -> {
            String selectedText = cbDefaultDialect.getItem();
            String dataBaseId = cbDataBaseId.getItem();
            String datasource = "";
            String realDatabaseId = "";
            if (!EciPluginUtils.getDatabaseIds().contains(selectedText)) {
                realDatabaseId = selectedText.substring(selectedText.lastIndexOf("-") + 1);
                datasource = selectedText.substring(0, selectedText.lastIndexOf("-"));
            }
            String sql = "";
            if (sqlMapper.get(dataBaseId) != null){
                sql = EciPluginUtils.formatSQL(sqlMapper.get(dataBaseId));
            }
            createSqlInput(sql,realDatabaseId,datasource);
        });

        // 获取上次修改的数据源名称
        if (!StringUtils.isEmpty(EciPluginUtils.getHisdataSource())) {
            ComboBoxModel<String> model = this.cbDefaultDialect.getModel();

            int index = -1;
            for (int i = 0; i < model.getSize(); i++) {
                if (EciPluginUtils.getHisdataSource().equals(model.getElementAt(i))) {
                    index = i;
                    break;
                }
            }
            // Select the matching index if found, else default to the first index.
            cbDefaultDialect.setSelectedIndex(index != -1 ? index : 0);
        }else {
            cbDefaultDialect.setSelectedIndex(0);
        }
    }

    private void initSqlMapperByMapper(@NotNull Mapper mapper, String methodName) {
        mapper.getDaoElements().forEach(idDomElement -> {
            String idName = idDomElement.getId().getStringValue();
            if (idName != null && idDomElement.getXmlTag() != null) {
                if (EciPluginUtils.isValidTag(idDomElement) && idName.equals(methodName)) {
                    String databaseId = idDomElement.getXmlTag().getAttributeValue("databaseId");
                    if (databaseId == null) {
                        databaseId = "默认";
                    }
                    cbAction.setSelectedItem(idDomElement.getXmlTag().getName());
                    this.oldAction = idDomElement.getXmlTag().getName();
                    sqlMapper.put(databaseId, EciPluginUtils.getSqlFromMapper(idDomElement.getXmlTag()));
                }
            }
        });
    }

    public void setFocus() {
        focusAndScrollToEnd();
    }

    public String getOldAction() {
        return this.oldAction;
    }

    public static HashMap<String, ArrayList<String>> getCompleteParam(){
        return completeParam;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return root;
    }

    /**
     * Builds the root panel with the toolbar, the editor area and the hint label.
     */
    private void setupUI() {
        root = new JPanel();
        root.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        jToolBar = new JPanel();
        jToolBar.setLayout(new BorderLayout(0, 0));
        root.add(jToolBar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jSqlEditor = new JPanel();
        jSqlEditor.setLayout(new BorderLayout(0, 0));
        root.add(jSqlEditor, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        lblBtw = new JLabel();
        lblBtw.setForeground(new Color(-384224));
        lblBtw.setText("自动完成输入V显示参数，最后一个选项框为默认时数据库类型");
        root.add(lblBtw, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
