/* Stand-in for IntelliJ IDEA's LocalFileSystem (plain form, written from the plugin's callers). */
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Files straight on disk: every change is made at once; one VirtualFile per existing path. */
public class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();
    private final Map<String, VirtualFile> files = new ConcurrentHashMap<>();

    public static LocalFileSystem getInstance() { return INSTANCE; }

    public VirtualFile findFileByPath(String path) { return findFileByIoFile(new File(path)); }

    public VirtualFile findFileByIoFile(File f) {
        File n = f.getAbsoluteFile().toPath().normalize().toFile();
        if (!n.exists()) return null;
        return files.compute(n.getPath(), (k, v) -> v != null && v.isValid() ? v : new VirtualFile(n));
    }

    public VirtualFile refreshAndFindFileByPath(String path) { return findFileByPath(path); }
}
