/*
 * Lets a table button column react to clicks: the cell editor is one shared icon button, and
 * pressing it stops editing and then calls the no-argument onButtonClick of the listener given to
 * setButtonClickListener. The listener receives no event or row, so it has to read the table's
 * selection to know which row was clicked.
 */
package com.dravevik.plugin.idea.devhelper.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * SqlEditor 表格按钮列的编辑器：单击单元格的按钮即结束编辑并回调监听器（此时该行已选中）
 */
public class IconButtonEditor extends DefaultCellEditor {
    private final JButton button;
    private TableButtonClickListener buttonClickListener;

    public IconButtonEditor(JCheckBox checkBox, Icon icon) {
        super(checkBox);
        button = new JButton(icon);
        button.addActionListener(e -> {
            // Stopping the edit first returns the cell to its renderer before the listener acts;
            // with a null listener nothing else happens.
            fireEditingStopped();
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The same button serves every cell; the value passed in is ignored.
        return button;
    }

    // 按钮列不保存值
    @Override
    public Object getCellEditorValue() {
        return "";
    }

    public void setButtonClickListener(TableButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
