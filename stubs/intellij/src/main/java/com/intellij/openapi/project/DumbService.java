/* Stand-in for IntelliJ IDEA's DumbService (plain form, written from the plugin's callers). */
package com.intellij.openapi.project;

/** Nothing is indexed here, so the project is always smart. */
public class DumbService {
    private static final DumbService INSTANCE = new DumbService();

    public static DumbService getInstance(Project project) { return INSTANCE; }

    public void runWhenSmart(Runnable runnable) { runnable.run(); }
}
