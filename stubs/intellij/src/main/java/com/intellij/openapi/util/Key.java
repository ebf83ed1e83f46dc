/* Stand-in for IntelliJ IDEA's Key (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

public final class Key<T> {
    private final String name;

    public Key(String name) { this.name = name; }

    public static <T> Key<T> create(String name) { return new Key<>(name); }

    public void set(UserDataHolder holder, T value) { if (holder != null) holder.putUserData(this, value); }

    @Override
    public String toString() { return name; }
}
