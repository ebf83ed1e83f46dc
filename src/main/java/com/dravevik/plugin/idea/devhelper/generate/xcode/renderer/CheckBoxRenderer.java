/*
 * Paints the Boolean cells of the import dialog's check column with one shared, centered
 * JCheckBox.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.renderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * 导入表对话框第一列的复选框渲染器
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only Boolean.TRUE checks the box; null or any other value shows it unchecked.
        setSelected(Boolean.TRUE.equals(value));
        // The background follows the table's own colors so the cell matches the rest of its row
        // when selected.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
