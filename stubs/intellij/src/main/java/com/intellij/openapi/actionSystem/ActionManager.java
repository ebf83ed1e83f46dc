/* Stand-in for IntelliJ IDEA's ActionManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    public static ActionManager getInstance() { return INSTANCE; }

    public ActionToolbar createActionToolbar(String place, DefaultActionGroup group, boolean horizontal) {
        return new ActionToolbar(place, group, horizontal);
    }

    /** Runs an action as a click or shortcut does: update, then actionPerformed if enabled. */
    public void perform(AnAction action, DataContext context) {
        Presentation p = new Presentation();
        Presentation t = action.getTemplatePresentation();
        p.setText(t.getText());
        p.setDescription(t.getDescription());
        p.setIcon(t.getIcon());
        AnActionEvent e = new AnActionEvent(context, p);
        action.update(e);
        if (p.isEnabled()) action.actionPerformed(e);
    }
}
