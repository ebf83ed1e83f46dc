/*
 * Delegates isEmpty to commons-lang3, where both null and zero-length text count as empty.
 */
package com.dravevik.plugin.idea.devhelper.util;

/**
 * 字符串工具，交给 commons-lang3 处理
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }
}
