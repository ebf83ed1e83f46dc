/* Stand-in for IntelliJ IDEA's DefaultActionGroup (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends AnAction {
    private final List<AnAction> children = new ArrayList<>();

    public void add(AnAction action) { children.add(action); }

    public AnAction[] getChildren() { return children.toArray(new AnAction[0]); }

    @Override
    public void actionPerformed(AnActionEvent e) {}
}
