/* Stand-in for IntelliJ IDEA's ProjectManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.project;

public final class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    public static ProjectManager getInstance() { return INSTANCE; }

    public Project[] getOpenProjects() { return ProjectImpl.OPEN.toArray(new Project[0]); }
}
