/* Stand-in for IntelliJ IDEA's WriteCommandAction (plain form, written from the plugin's callers). */
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

/** A write action (no undo here). */
public final class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        ApplicationManager.getApplication().runWriteAction(runnable);
    }

    public static Builder writeCommandAction(Project project) { return new Builder(); }

    public static final class Builder {
        /**
         * This does nothing here; in IntelliJ it makes the command undoable from any editor of the
         * project.
         */
        public Builder withGlobalUndo() { return this; }

        public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
            Throwable[] failure = new Throwable[1];
            ApplicationManager.getApplication().runWriteAction(() -> {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            if (failure[0] != null) sneaky(failure[0]);
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void sneaky(Throwable t) throws E { throw (E) t; }
    }

    public interface ThrowableRunnable<E extends Throwable> {
        void run() throws E;
    }
}
