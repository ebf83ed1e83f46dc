/* Stand-in for IntelliJ IDEA's ToolWindowFactory (plain form, written from the plugin's callers). */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public interface ToolWindowFactory {
    void createToolWindowContent(Project project, ToolWindow toolWindow);

    default boolean isApplicable(Project project) { return true; }

    default void init(ToolWindow toolWindow) {}

    default boolean shouldBeAvailable(Project project) { return true; }
}
