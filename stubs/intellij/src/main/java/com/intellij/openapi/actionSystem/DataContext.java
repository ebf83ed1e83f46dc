/* Stand-in for IntelliJ IDEA's DataContext (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;

/** The values an action sees: put them with {@link #put}. */
public class DataContext {
    private final Map<DataKey<?>, Object> values = new HashMap<>();

    public <T> DataContext put(DataKey<T> key, T value) {
        values.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) { return (T) values.get(key); }
}
