/* Stand-in for IntelliJ IDEA's AnAction (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/**
 * isDumbAware always returns false here, while IntelliJ returns true for actions that implement
 * DumbAware.
 */
public abstract class AnAction {
    private final Presentation presentation = new Presentation();

    public AnAction() {}

    public AnAction(String text, String description, Icon icon) {
        presentation.setText(text);
        presentation.setDescription(description);
        presentation.setIcon(icon);
    }

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {}

    public boolean isDumbAware() { return false; }

    public final Presentation getTemplatePresentation() { return presentation; }
}
