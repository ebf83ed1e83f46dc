/* Stand-in for IntelliJ IDEA's Module (plain form, written from the plugin's callers). */
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

/** The one module of a project; its content root is the project folder. */
public interface Module {
    Project getProject();
}
