/* Stand-in for IntelliJ IDEA's project implementation (plain form, written from the plugin's callers). */
package com.intellij.openapi.project;

import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class ProjectImpl extends UserDataHolderBase implements Project {
    static final List<Project> OPEN = new CopyOnWriteArrayList<>();
    private final File dir;
    private final MessageBus messageBus = new MessageBus();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ProjectImpl(File dir) { this.dir = dir; }

    static synchronized Project open(File dir) {
        File d = dir.getAbsoluteFile().toPath().normalize().toFile();
        for (Project p : OPEN) if (p.getBasePath().equals(d.getPath().replace('\\', '/'))) return p;
        ProjectImpl p = new ProjectImpl(d);
        OPEN.add(p);
        return p;
    }

    public String getName() { return dir.getName(); }

    public String getBasePath() { return dir.getPath().replace('\\', '/'); }

    public VirtualFile getBaseDir() { return LocalFileSystem.getInstance().findFileByIoFile(dir); }

    public MessageBus getMessageBus() { return messageBus; }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> c) {
        Object s = services.get(c);
        if (s == null) {
            synchronized (this) {
                s = services.get(c);
                if (s == null) {
                    s = create(c);
                    services.put(c, s);
                }
            }
        }
        return (T) s;
    }

    private Object create(Class<?> c) {
        try {
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                if (k.getParameterCount() == 1 && k.getParameterTypes()[0].isAssignableFrom(Project.class)) {
                    k.setAccessible(true);
                    return k.newInstance(this);
                }
            }
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create service " + c.getName(), e);
        }
    }

    public void dispose() {
        OPEN.remove(this);
        for (Object s : services.values()) if (s instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) s);
    }

    @Override
    public String toString() { return "Project " + getName(); }
}
