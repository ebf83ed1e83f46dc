/* Stand-in for IntelliJ IDEA's Separator (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

public class Separator extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {}
}
