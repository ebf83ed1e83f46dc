/* Stand-in for IntelliJ IDEA's VirtualFile (plain form, written from the plugin's callers). */
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;

/** A file on disk (java.io); one instance per path while it exists, made by {@link LocalFileSystem}. */
public class VirtualFile extends UserDataHolderBase {
    private final File file;
    private boolean valid = true;

    protected VirtualFile(File file) { this.file = file; }

    public File getIoFile() { return file; }

    public String getName() { return file.getName(); }

    public String getNameWithoutExtension() {
        String n = getName();
        int i = n.lastIndexOf('.');
        return i < 0 ? n : n.substring(0, i);
    }

    public String getExtension() {
        String n = getName();
        int i = n.lastIndexOf('.');
        return i < 0 ? null : n.substring(i + 1);
    }

    public String getPath() { return file.getPath().replace('\\', '/'); }

    public String getCanonicalPath() { return getPath(); }

    public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(getName()); }

    public boolean isDirectory() { return file.isDirectory(); }

    /**
     * This is also false once the file is gone from disk, even when it was deleted outside this
     * code, while IntelliJ keeps such a file valid until a refresh sees the deletion.
     */
    public boolean isValid() { return valid && file.exists(); }

    public boolean exists() { return isValid(); }

    public long getTimeStamp() { return file.lastModified(); }

    public VirtualFile getParent() {
        File p = file.getParentFile();
        return p == null ? null : LocalFileSystem.getInstance().findFileByIoFile(p);
    }

    public VirtualFile[] getChildren() {
        File[] kids = file.listFiles();
        if (kids == null) return new VirtualFile[0];
        Arrays.sort(kids);
        return Arrays.stream(kids).map(LocalFileSystem.getInstance()::findFileByIoFile).toArray(VirtualFile[]::new);
    }

    public VirtualFile findChild(String name) {
        File f = new File(file, name);
        return f.exists() ? LocalFileSystem.getInstance().findFileByIoFile(f) : null;
    }

    /** Empty segments are skipped, so a leading "/" works; ".." goes up. */
    public VirtualFile findFileByRelativePath(String relPath) {
        VirtualFile f = this;
        for (String part : relPath.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            f = part.equals("..") ? f.getParent() : f.findChild(part);
            if (f == null) return null;
        }
        return f;
    }

    /**
     * The requestor is ignored and no write action is needed here, unlike IntelliJ, whose VFS
     * changes must run inside one, and the same holds for the writes below.
     */
    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        File d = new File(file, name);
        if (d.exists()) throw new IOException("Directory already exists: " + d);
        if (!d.mkdirs()) throw new IOException("Cannot create directory " + d);
        return LocalFileSystem.getInstance().findFileByIoFile(d);
    }

    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        File f = new File(file, name);
        if (f.exists()) throw new IOException("File already exists: " + f);
        Files.write(f.toPath(), new byte[0]);
        return LocalFileSystem.getInstance().findFileByIoFile(f);
    }

    public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
        VirtualFile c = findChild(name);
        return c != null ? c : createChildData(requestor, name);
    }

    public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(file.toPath()); }

    public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

    public OutputStream getOutputStream(Object requestor) throws IOException {
        return new FileOutputStream(file) {
            @Override
            public void close() throws IOException {
                super.close();
                VirtualFileManager.getInstance().contentChanged(VirtualFile.this);
            }
        };
    }

    public void setBinaryContent(byte[] content) throws IOException {
        Files.write(file.toPath(), content);
        VirtualFileManager.getInstance().contentChanged(this);
    }

    public void delete(Object requestor) throws IOException {
        VirtualFileManager.getInstance().delete(this);
    }

    void deleteOnDisk() throws IOException {
        try (var walk = Files.walk(file.toPath())) {
            for (File f : walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).toList()) {
                if (!f.delete()) throw new IOException("Cannot delete " + f);
            }
        }
        valid = false;
    }

    /**
     * This does nothing, since every read here goes straight to disk, while IntelliJ's refresh
     * brings its cached file tree in line with the disk.
     */
    public void refresh(boolean asynchronous, boolean recursive) {}

    @Override
    public String toString() { return "file://" + getPath(); }
}
