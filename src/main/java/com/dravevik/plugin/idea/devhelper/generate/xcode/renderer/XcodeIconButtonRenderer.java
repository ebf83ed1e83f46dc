/*
 * Paints every cell of a button column with one JButton that shows the given icon and tooltip.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.renderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Xcode 表格按钮列的渲染器：图标按钮，悬停显示 tipText
 */
public class XcodeIconButtonRenderer extends JButton implements TableCellRenderer {

    public XcodeIconButtonRenderer(Icon icon, String tipText) {
        super(icon);
        setToolTipText(tipText);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Value, selection and focus are ignored, so each row looks the same; clicks go to the
        // column's editor, not to this renderer.
        return this;
    }
}
