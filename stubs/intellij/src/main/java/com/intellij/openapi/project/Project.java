/* Stand-in for IntelliJ IDEA's Project (plain form, written from the plugin's callers). */
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;

/** A project is one directory; open it with {@link #open(File)}. */
public interface Project extends UserDataHolder, Disposable {
    String getName();

    String getBasePath();

    VirtualFile getBaseDir();

    MessageBus getMessageBus();

    /** Per-project service: made once, through a (Project) or a no-argument constructor. */
    <T> T getService(Class<T> serviceClass);

    /** Stand-in entry point: opens (or returns the already open) project of a directory. */
    static Project open(File dir) { return ProjectImpl.open(dir); }
}
