/* Stand-in for IntelliJ IDEA's ToolWindow (plain form, written from the plugin's callers). */
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

public class ToolWindow {
    private final String id;
    private final ContentManager contentManager = new ContentManager();

    public ToolWindow(String id) { this.id = id; }

    public String getId() { return id; }

    public ContentManager getContentManager() { return contentManager; }
}
