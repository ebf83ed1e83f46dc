/* Stand-in for IntelliJ IDEA's UserDataHolderBase (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder {
    private final Map<Key<?>, Object> data = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getUserData(Key<T> key) { return (T) data.get(key); }

    public <T> void putUserData(Key<T> key, T value) {
        if (value == null) data.remove(key); else data.put(key, value);
    }
}
