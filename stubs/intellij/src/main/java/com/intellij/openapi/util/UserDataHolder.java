/* Stand-in for IntelliJ IDEA's UserDataHolder (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

public interface UserDataHolder {
    <T> void putUserData(Key<T> key, T value);
}
