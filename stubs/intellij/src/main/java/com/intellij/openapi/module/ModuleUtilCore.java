/* Stand-in for IntelliJ IDEA's ModuleUtilCore (plain form, written from the plugin's callers). */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public final class ModuleUtilCore {
    /**
     * Unlike IntelliJ, which gives null for an element outside every module, this stub gives the
     * project's single module for any non-null element.
     */
    public static Module findModuleForPsiElement(PsiElement element) {
        return element == null ? null : moduleOf(element.getProject());
    }

    /** The project's single module. */
    public static Module moduleOf(Project project) { return project.getService(Holder.class).module; }

    static final class Holder {
        final Module module;

        Holder(Project project) {
            module = new Module() {
                public String getName() { return project.getName(); }

                public Project getProject() { return project; }

                @Override
                public String toString() { return "Module " + getName(); }
            };
        }
    }
}
