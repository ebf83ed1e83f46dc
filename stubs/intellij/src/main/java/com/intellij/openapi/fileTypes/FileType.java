/* Stand-in for IntelliJ IDEA's FileType (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileTypes;

public interface FileType {
    String getName();
}
