/* Stand-in for IntelliJ IDEA's FileType (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
    String getName();

    String getDefaultExtension();

    default String getDescription() { return getName(); }

    default Icon getIcon() { return null; }

    default boolean isBinary() { return false; }
}
