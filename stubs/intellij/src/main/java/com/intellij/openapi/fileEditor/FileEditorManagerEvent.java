/* Stand-in for IntelliJ IDEA's FileEditorManagerEvent (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.EventObject;

public class FileEditorManagerEvent extends EventObject {
    public FileEditorManagerEvent(FileEditorManager source, VirtualFile oldFile, VirtualFile newFile) {
        super(source);
    }
}
