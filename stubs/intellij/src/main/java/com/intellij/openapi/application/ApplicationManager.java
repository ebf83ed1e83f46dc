/* Stand-in for IntelliJ IDEA's ApplicationManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.application;

public final class ApplicationManager {
    private static final Application APPLICATION = new Application();

    public static Application getApplication() { return APPLICATION; }
}
