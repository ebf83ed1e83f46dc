/*
 * Builds a Swing form that collects a project name and code, a database type, a connection URL, a
 * username and a password, and tests that connection. The constructor creates the shared
 * DataSourceEntity before laying out the form. Only the test button copies the field values into
 * that entity, sends it to XcodeRequest.testConn and records the result as its status.
 * getRootPanel exposes the form for embedding, and getDataSourceEntity hands the entity to the
 * caller, so its contents reflect the last test rather than later edits. Empty text fields show
 * grey placeholder text, which fieldText reads as blank.
 */
package com.dravevik.plugin.idea.devhelper.generate.ui;

import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DatabaseEntity;
import com.dravevik.plugin.idea.devhelper.util.JsonUtil;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.project.Project;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 项目配置信息
 */
public class NewProjectUI {

    private JPanel root;
    private final Project project;
    /**
     * Filled only by checkConnection; until the first test it holds whatever a freshly constructed
     * DataSourceEntity holds.
     */
    private DataSourceEntity dataSourceEntity;

    private JLabel descriptionLabel;
    // 输入框
    private JTextField projectNameField, projectCodeField, connectionNameField, usernameField, passwordField;
    private JComboBox<String> databaseTypeDropdown;
    private JTextArea databaseUrlArea;
    /**
     * Supplies both the dropdown's display names and the name-to-code lookup in checkConnection,
     * so the two always come from the same entries.
     */
    private List<DatabaseEntity> defaultDatabaseList = DatabaseEntity.getDefaultDatabaseList();

    private JLabel connectionStatus;


    public NewProjectUI(Project project) {
        this.project = project;
        this.root = new JPanel(new GridBagLayout());
        // The entity exists before any listener registered in createUI can fire and fill it.
        initData();
        createUI();
    }

    public void initData() {
        dataSourceEntity = new DataSourceEntity();
    }

    public void dispose() {

    }


    /**
     * Each row puts a right-aligned label in column 0 and its input in column 1, using one reused
     * GridBagConstraints: the row bumps gridy and resets gridx. GridBagLayout copies the
     * constraints on each add, so later changes do not alter components already placed.
     */
    private void createUI() {
        // 使用GridBagLayout布局管理器
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5); // 设置组件间的边距
        gbc.gridy = 0; // 从第一行开始
        gbc.weightx = 1.0; // 水平可拉伸

        // 添加说明标签
        gbc.gridx = 0;
        // Kept in a field because addPlaceholder borrows this label's foreground as the normal
        // text colour for edited fields.
        descriptionLabel = new JLabel("说明:");
        descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(descriptionLabel, gbc);

        gbc.gridx = 1;
        JLabel stepsLabel = new JLabel("1.填写信息  ->  2.测试连接  ->  3.点击OK保存");
        root.add(stepsLabel, gbc);


        // 添加项目名称标签和输入框
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel projectNameLabel = new JLabel("项目名称:");
        projectNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(projectNameLabel, gbc);

        gbc.gridx = 1;
        projectNameField = new JTextField(40);
        projectNameField.setColumns(40);
        addPlaceholder(projectNameField, "项目名称, 输入中文名称");
        root.add(projectNameField, gbc);
        gbc.weightx = 1.0;

        // 添加项目代码标签和输入框
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel projectCodeLabel = new JLabel("项目代码:");
        projectCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(projectCodeLabel, gbc);

        gbc.gridx = 1;
        projectCodeField = new JTextField(40);
        projectCodeField.setColumns(40);
        addPlaceholder(projectCodeField, "项目代码, 输入英文名称");
        root.add(projectCodeField, gbc);

        // 添加数据库类型标签和下拉菜单
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel databaseTypeLabel = new JLabel("数据库类型:");
        databaseTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(databaseTypeLabel, gbc);

        gbc.gridx = 1;
        // Maps each display name to its URL tip; if two entries share a name, the later tip wins.
        Map<String, String> dbTypeUrlTip = new HashMap<>();
        List<String> dbTypeNames = defaultDatabaseList.stream().map(item -> {
            dbTypeUrlTip.put(item.getName(), item.getTip());
            return item.getName();
        }).collect(Collectors.toList());

        String[] dbTypes = dbTypeNames.toArray(new String[0]);
        databaseTypeDropdown = new JComboBox<>(dbTypes);

        // Replaces the URL text with the chosen type's tip on every selection event. The listener
        // reads databaseUrlArea, which is assigned a few rows below, so it may only fire after
        // createUI finishes. It is added after the constructor has already selected the first
        // item, so no tip is shown until the user picks a type.
        databaseTypeDropdown.addActionListener(e -> {

            String dbType = databaseTypeDropdown.getSelectedItem().toString();
            String tipStr = dbTypeUrlTip.get(dbType);
            databaseUrlArea.setText(tipStr);
        });
        root.add(databaseTypeDropdown, gbc);

        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel databaseUrlLabel = new JLabel("数据库URL:");
        databaseUrlLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(databaseUrlLabel, gbc);

        gbc.gridx = 1;
        // 初始化为多行输入控件
        databaseUrlArea = new JTextArea(4, 40);
        databaseUrlArea.setLineWrap(true);
        databaseUrlArea.setWrapStyleWord(true);
        root.add(new JScrollPane(databaseUrlArea), gbc);

        // 添加用户名标签和输入框
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel usernameLabel = new JLabel("用户名:");
        usernameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(usernameLabel, gbc);

        gbc.gridx = 1;
        usernameField = new JTextField(40);
        usernameField.setColumns(40);
        addPlaceholder(usernameField, "数据库用户名");
        root.add(usernameField, gbc);

        // 添加密码标签和输入框
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JLabel passwordLabel = new JLabel("密码:");
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        root.add(passwordLabel, gbc);

        gbc.gridx = 1;
        passwordField = new JTextField(40);
        passwordField.setColumns(40);
        addPlaceholder(passwordField, "数据库密码");
        root.add(passwordField, gbc);

        // 添加测试连接按钮
        gbc.gridy++; // 递增行数
        gbc.gridx = 0;
        JButton testConnectionButton = new JButton("测试连接");
        // Runs the test directly in the Swing event handler, so the form waits for testConn to
        // return, then shows SUCCESS in green (73, 156, 84) or FAIL in red.
        testConnectionButton.addActionListener(e -> {
            boolean isConnected = checkConnection();

            connectionStatus.setText(isConnected ? "SUCCESS" : "FAIL");
            if (isConnected) {
                connectionStatus.setForeground(new Color(73, 156, 84));
            } else {
                connectionStatus.setForeground(Color.RED);
            }

        });
        root.add(testConnectionButton, gbc);

        // 添加连接状态
        gbc.gridx = 1;
        // Shares the button's row, in column 1.
        connectionStatus = new JLabel("未连接");
        connectionStatus.setHorizontalAlignment(SwingConstants.LEFT);
        root.add(connectionStatus, gbc);

        root.revalidate();
        root.repaint();
    }

    // 测试连接逻辑
    private boolean checkConnection() {
        // A field that was never edited still holds its placeholder text; fieldText reads it as
        // empty.
        dataSourceEntity.setProjectName(fieldText(projectNameField));
        dataSourceEntity.setProjectCode(fieldText(projectCodeField));

        // Translates the display name back to its code; with no match dbType keeps its previous
        // value, and with duplicate names the last match wins.
        String selectedItem = databaseTypeDropdown.getSelectedItem().toString();
        for (DatabaseEntity databaseEntity : defaultDatabaseList) {
            if (databaseEntity.getName().equals(selectedItem)) {
                dataSourceEntity.setDbType(databaseEntity.getCode());
            }
        }

        // The URL area has no placeholder, so it is read directly and only trimmed.
        dataSourceEntity.setConnUrl(databaseUrlArea.getText().trim());
        // The connection name is taken from the project-name field.
        dataSourceEntity.setConnName(fieldText(projectNameField));
        dataSourceEntity.setUsername(fieldText(usernameField));
        dataSourceEntity.setPassword(fieldText(passwordField));
        // The entity is flattened to a map by JsonUtil.beanToMap before being sent; the boolean
        // reply decides the status below.
        boolean result = XcodeRequest.testConn(JsonUtil.beanToMap(dataSourceEntity));

        // Status is 1 after a successful test and 0 after a failed one.
        dataSourceEntity.setStatus(result?1:0);
        return result;
    }


    public JPanel getRootPanel() {
        return root;
    }

    // 输入框的值, 仍显示占位符时为空
    private String fieldText(JTextField textField) {
        // Returns an empty string when the text equals the placeholder stored on the field, so
        // typed text identical to the placeholder also reads as blank; otherwise it trims, e.g. "
        // demo " gives "demo" and "   " gives "".
        return textField.getText().equals(textField.getClientProperty("placeholder")) ? "" : textField.getText().trim();
    }

    // 为输入框添加占位符功能
    private void addPlaceholder(JTextField textField, String placeholder) {
        // Stored as a client property so that fieldText can recognise the placeholder without a
        // separate lookup table.
        textField.putClientProperty("placeholder", placeholder);
        textField.setText(placeholder);
        textField.setForeground(Color.GRAY);
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Clears only the exact placeholder text, so a real value survives refocusing.
                if (textField.getText().equals(placeholder)) {
                    textField.setText("");
                    textField.setForeground(descriptionLabel.getAccessibleContext().getAccessibleComponent().getForeground());
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Restores the placeholder only for a truly empty field; whitespace-only text
                // stays visible, and fieldText trims it to "".
                if (textField.getText().isEmpty()) {
                    textField.setText(placeholder);
                    textField.setForeground(Color.GRAY);
                }
            }
        });
    }

    /**
     * Returns the same instance that checkConnection fills.
     */
    public DataSourceEntity getDataSourceEntity() {
        return dataSourceEntity;
    }

}
