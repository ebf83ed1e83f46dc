/* Stand-in for IntelliJ IDEA's GlobalSearchScope (plain form, written from the plugin's callers). */
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

/** Both scopes mean the project's files here; the JVM's classes are found by JavaPsiFacade in either. */
public class GlobalSearchScope {
    private GlobalSearchScope(Project project) {}

    public static GlobalSearchScope allScope(Project project) { return new GlobalSearchScope(project); }

    public static GlobalSearchScope projectScope(Project project) { return new GlobalSearchScope(project); }
}
