/* Stand-in for IntelliJ IDEA's ProjectFileIndex (plain form, written from the plugin's callers). */
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A file is in content when it lies under the project folder. */
public class ProjectFileIndex {
    private final Project project;

    ProjectFileIndex(Project project) { this.project = project; }

    public boolean isInContent(VirtualFile file) {
        return (file.getPath() + "/").startsWith(project.getBasePath() + "/");
    }
}
