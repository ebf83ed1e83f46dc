package com.dravevik.plugin.idea.devhelper.generate.xcode.observer;

import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;

/**
 * Xcode 表格的观察者，由 XcodePluginUtils 通知
 */
public interface XcodeObserver {
    // 切换了数据源
    void onDataSourceChanged(DataSourceEntity dataSourceEntity);

    // 表名过滤条件变化（或需要刷新当前页）
    void onTableNameChanged(DataSourceEntity dataSourceEntity, String tableName);
}
