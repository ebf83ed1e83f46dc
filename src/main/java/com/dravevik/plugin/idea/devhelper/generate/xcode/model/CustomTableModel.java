/*
 * Adapts a list of TableEntity rows to a JTable with three fixed columns, reading each cell
 * straight from the row object. Only the first column is editable, and the table's Boolean editor
 * writes its value back through setValueAt into the row's checked flag.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.model;

import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 导入表对话框的表格：勾选、表名、表说明；勾选写回行的 checked
 */
public class CustomTableModel extends AbstractTableModel {
    private static final String[] COLUMN_NAMES = {"选择", "表名", "表说明"};
    /**
     * The caller's list is kept by reference, not copied, so checks land in the caller's own rows;
     * rows added to the list later show only after the table is told of the change.
     */
    private final List<TableEntity> data;

    public CustomTableModel(List<TableEntity> data) {
        this.data = data;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    // 第一列为 Boolean，表格据此用复选框编辑
    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public Object getValueAt(int row, int column) {
        TableEntity tableEntity = data.get(row);
        // Column 0 gives checked, column 1 the table name, and any other index the table comment.
        return column == 0 ? tableEntity.isChecked() : column == 1 ? tableEntity.getTableName() : tableEntity.getTableComment();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The cast assumes a Boolean, which holds because only column 0 is editable; a null value
        // would throw when unboxed into setChecked.
        data.get(row).setChecked((Boolean) value);
        fireTableCellUpdated(row, column);
    }
}
