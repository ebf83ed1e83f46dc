/* Stand-in for IntelliJ IDEA's ContainerUtil (plain form, written from the plugin's callers). */
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.List;

public final class ContainerUtil {
    public static <T> List<T> filter(T[] items, Condition<? super T> condition) {
        return filter(List.of(items), condition);
    }

    public static <T> List<T> filter(Iterable<? extends T> items, Condition<? super T> condition) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (condition.value(t)) out.add(t);
        return out;
    }
}
