/* Stand-in for IntelliJ IDEA's Presentation (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
    private String text, description;
    private Icon icon;
    private boolean enabled = true;

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Icon getIcon() { return icon; }

    public void setIcon(Icon icon) { this.icon = icon; }

    public boolean isEnabled() { return enabled; }

    /**
     * The setters here notify no listeners, unlike IntelliJ's Presentation, which fires property
     * change events.
     */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
