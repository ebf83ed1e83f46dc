/*
 * Turns a click on an icon button inside a table cell into a callback. The table shows the one
 * shared button as the cell editor, and the button's action ends editing and then passes the
 * ActionEvent to the listener given to setButtonClickListener. The JCheckBox only feeds
 * DefaultCellEditor's constructor.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.button;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Xcode 表格按钮列（预览、编辑、生成、同步）的编辑器：单击按钮即结束编辑并把点击事件交给监听器
 */
public class XcodeIconButtonEditor extends DefaultCellEditor {
    private final JButton button;
    private XcodeTableButtonClickListener buttonClickListener;

    public XcodeIconButtonEditor(JCheckBox checkBox, Icon icon) {
        super(checkBox);
        button = new JButton(icon);
        button.addActionListener(e -> {
            // Editing ends before the listener runs, so the table is already out of edit mode when
            // the listener reacts; with no listener set, the click only ends editing.
            fireEditingStopped();
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(e);
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Every row and column get the same button, whatever the value passed in.
        return button;
    }

    // 按钮列不保存值
    @Override
    public Object getCellEditorValue() {
        return "";
    }

    public void setButtonClickListener(XcodeTableButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
