/* Stand-in for IntelliJ IDEA's MethodSignature (plain form, written from the plugin's callers). */
package com.intellij.psi.util;

import java.util.List;
import java.util.Objects;

/** Name and parameter types (canonical text); the return type does not count. */
public final class MethodSignature {
    private final String name;
    private final List<String> parameterTypes;

    public MethodSignature(String name, List<String> parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MethodSignature && ((MethodSignature) o).name.equals(name) && ((MethodSignature) o).parameterTypes.equals(parameterTypes);
    }

    @Override
    public int hashCode() { return Objects.hash(name, parameterTypes); }

    @Override
    public String toString() { return name + parameterTypes; }
}
