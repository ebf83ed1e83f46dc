/* Stand-in helper for IntelliJ IDEA's file index (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Nothing is indexed: the project folder is walked each time, skipping hidden and build folders. */
public final class ProjectFiles {
    private static final Set<String> SKIP = Set.of("target", "build", "out", "node_modules");

    public static List<VirtualFile> list(Project project, String extension) {
        List<VirtualFile> out = new ArrayList<>();
        walk(new File(project.getBasePath()), "." + extension, out);
        return out;
    }

    private static void walk(File dir, String suffix, List<VirtualFile> out) {
        File[] kids = dir.listFiles();
        if (kids == null) return;
        Arrays.sort(kids);
        for (File f : kids) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".") && !SKIP.contains(f.getName())) walk(f, suffix, out);
            } else if (f.getName().endsWith(suffix)) {
                VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile(f);
                if (vf != null) out.add(vf);
            }
        }
    }
}
