/*
 * Shows a modal message dialog with no parent window; msgType takes JOptionPane message-type
 * constants.
 */
package com.dravevik.plugin.idea.devhelper.generate.util;

import javax.swing.JOptionPane;

/**
 * xcode 工具类
 */
public class XcodeUtil {
    public static void alert(String title, String msg, int msgType) {
        JOptionPane.showMessageDialog(null, msg, title, msgType);
    }
}
