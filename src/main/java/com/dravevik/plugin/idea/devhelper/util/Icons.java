package com.dravevik.plugin.idea.devhelper.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 插件的图标资源（src/main/resources/icons）
 */
public class Icons {
    // DAO 类上生成 mapper 文件的图标
    public static final Icon MAPPER_CREATE_ICON = new ImageIcon(Icons.class.getResource("/icons/mapper_create.png"));
    // DAO 方法上编辑 sql 的图标
    public static final Icon SQL_LINE_MAKER_ICON = new ImageIcon(Icons.class.getResource("/icons/sql_line_marker.png"));
}
