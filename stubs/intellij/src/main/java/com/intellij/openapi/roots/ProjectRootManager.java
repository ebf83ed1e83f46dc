/* Stand-in for IntelliJ IDEA's ProjectRootManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectRootManager {
    private final Project project;

    private ProjectRootManager(Project project) { this.project = project; }

    public static ProjectRootManager getInstance(Project project) { return project.getService(ProjectRootManager.class); }

    /**
     * Only the project folder is a root here, while IntelliJ gathers every module's content roots.
     */
    public VirtualFile[] getContentRoots() {
        VirtualFile base = project.getBaseDir();
        return base == null ? new VirtualFile[0] : new VirtualFile[]{base};
    }

    public ProjectFileIndex getFileIndex() { return new ProjectFileIndex(project); }
}
