/*
 * Root object of xcode.json, holding only the xcode section.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode;

import lombok.Data;

/**
 * eci 生成配置文件
 */
@Data
public class EciConfig {

    private Xcode xcode;
}
