/* Stand-in for IntelliJ IDEA's DbDataSource (plain form, written from the plugin's callers). */
package com.intellij.database.psi;

public interface DbDataSource {
    String getName();

    boolean isValid();
}
