/* Stand-in for IntelliJ IDEA's DataKey (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
    private DataKey() {}

    public static <T> DataKey<T> create(String name) { return new DataKey<>(); }
}
