/* Stand-in for IntelliJ IDEA's ActionToolbar (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/** A row with a button per action (click: update, then actionPerformed), each custom component, and separators. */
public class ActionToolbar {
    private final JToolBar bar = new JToolBar();

    ActionToolbar(String place, DefaultActionGroup group, boolean horizontal) {
        bar.setFloatable(false);
        bar.setOrientation(horizontal ? JToolBar.HORIZONTAL : JToolBar.VERTICAL);
        if (horizontal) bar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
        for (AnAction a : group.getChildren()) {
            Presentation p = a.getTemplatePresentation();
            if (a instanceof Separator) bar.addSeparator();
            else if (a instanceof CustomComponentAction) bar.add(((CustomComponentAction) a).createCustomComponent(p, place));
            else {
                JButton b = p.getIcon() != null ? new JButton(p.getIcon()) : new JButton(p.getText());
                b.setToolTipText(p.getText());
                b.setFocusable(false);
                b.addActionListener(e -> ActionManager.getInstance().perform(a, new DataContext()));
                bar.add(b);
            }
        }
    }

    /**
     * This stub ignores the component, so a clicked action gets an empty data context; IntelliJ
     * takes the actions' data from this component.
     */
    public void setTargetComponent(JComponent component) {}

    public JComponent getComponent() { return bar; }
}
