/* Stand-in for IntelliJ IDEA's LightVirtualFile (plain form, written from the plugin's callers). */
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.*;
import java.nio.charset.StandardCharsets;

/** A file held in memory only. */
public class LightVirtualFile extends VirtualFile {
    private final String name;
    private final FileType fileType;
    private CharSequence content;

    public LightVirtualFile(String name, FileType fileType, CharSequence text) {
        super(new File(name));
        this.name = name;
        this.fileType = fileType;
        this.content = text;
    }

    public LightVirtualFile(String name, CharSequence text) {
        this(name, FileTypeManager.getInstance().getFileTypeByFileName(name), text);
    }

    public CharSequence getContent() { return content; }

    public void setContent(CharSequence content) { this.content = content; }

    @Override public String getName() { return name; }

    @Override public String getPath() { return "/" + name; }

    @Override public FileType getFileType() { return fileType; }

    @Override public boolean isDirectory() { return false; }

    /**
     * Always true in this stub, while IntelliJ's LightVirtualFile reports a validity flag that
     * callers can set to false.
     */
    @Override public boolean isValid() { return true; }

    @Override public VirtualFile getParent() { return null; }

    @Override public VirtualFile[] getChildren() { return new VirtualFile[0]; }

    @Override public VirtualFile findChild(String name) { return null; }

    @Override public byte[] contentsToByteArray() { return content.toString().getBytes(StandardCharsets.UTF_8); }

    @Override public InputStream getInputStream() { return new ByteArrayInputStream(contentsToByteArray()); }

    @Override public OutputStream getOutputStream(Object requestor) {
        return new ByteArrayOutputStream() {
            @Override public void close() { content = toString(StandardCharsets.UTF_8); }
        };
    }

    @Override public void setBinaryContent(byte[] bytes) { content = new String(bytes, StandardCharsets.UTF_8); }

    @Override public void delete(Object requestor) {}

    @Override public String toString() { return "LightVirtualFile: " + name; }
}
