/* Stand-in for IntelliJ IDEA's ModuleRootManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleRootManager {
    private final Module module;

    private ModuleRootManager(Module module) { this.module = module; }

    public static ModuleRootManager getInstance(Module module) { return new ModuleRootManager(module); }

    public VirtualFile[] getContentRoots() {
        return ProjectRootManager.getInstance(module.getProject()).getContentRoots();
    }
}
