/* Stand-in for IntelliJ IDEA's Disposer (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
    private static final Map<Disposable, List<Disposable>> CHILDREN = new IdentityHashMap<>();

    public static synchronized void register(Disposable parent, Disposable child) {
        CHILDREN.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }

    public static void dispose(Disposable d) {
        List<Disposable> kids;
        synchronized (Disposer.class) { kids = CHILDREN.remove(d); }
        if (kids != null) for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
        // A second call runs dispose() again here, while IntelliJ's Disposer skips objects it has
        // already disposed.
        d.dispose();
    }
}
