/* Stand-in for IntelliJ IDEA's Messages (plain form, written from the plugin's callers). */
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Messages {
    public static final int YES = 0, NO = 1;

    public static int showYesNoDialog(String message, String title, Icon icon) {
        int r = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
        return r == JOptionPane.YES_OPTION ? YES : NO;
    }

    public static Icon getQuestionIcon() { return UIManager.getIcon("OptionPane.questionIcon"); }
}
