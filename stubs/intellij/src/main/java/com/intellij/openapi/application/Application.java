/* Stand-in for IntelliJ IDEA's Application (plain form, written from the plugin's callers). */
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;
import com.intellij.util.messages.MessageBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Write actions are serialized by one reentrant lock; when the outermost one ends, the hooks added with
 * {@link #addWriteActionFinishHook} run (the PSI stand-in prints and saves the files it changed).
 */
public class Application {
    private final MessageBus messageBus = new MessageBus();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<Runnable> finishHooks = new CopyOnWriteArrayList<>();

    public MessageBus getMessageBus() { return messageBus; }

    public void runWriteAction(Runnable action) {
        runWriteAction((Computable<Object>) () -> { action.run(); return null; });
    }

    public <T> T runWriteAction(Computable<T> action) {
        writeLock.lock();
        try {
            return action.compute();
        } finally {
            try {
                if (writeLock.getHoldCount() == 1) for (Runnable hook : finishHooks) hook.run();
            } finally {
                writeLock.unlock();
            }
        }
    }

    public boolean isWriteAccessAllowed() { return writeLock.isHeldByCurrentThread(); }

    /** Stand-in hook: runs when the outermost write action ends. */
    public void addWriteActionFinishHook(Runnable hook) { finishHooks.add(hook); }
}
