package com.dravevik.plugin.idea.devhelper.util;

/**
 * mapper 变化的观察者，由 EciPluginUtils 通知
 */
public interface EciMapperObserver {
    // mapper 文件新增或删除
    void onMapperChanged();

    // namespace 对应 mapper 的语句或 DAO 方法变化
    void onMapperStatementChanged(String namespace);
}
