/*
 * Draws each cell of a button column with the same JButton carrying one fixed icon.
 */
package com.dravevik.plugin.idea.devhelper.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * SqlEditor 表格按钮列的渲染器：每行显示同一个图标按钮
 */
public class IconButtonRenderer extends JButton implements TableCellRenderer {

    public IconButtonRenderer(Icon icon) {
        super(icon);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Ignores value, selection and focus and returns itself, so no row-specific state is
        // shown.
        return this;
    }
}
