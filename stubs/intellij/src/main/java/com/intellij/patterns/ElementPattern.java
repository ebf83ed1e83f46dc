/* Stand-in for IntelliJ IDEA's ElementPattern (plain form, written from the plugin's callers). */
package com.intellij.patterns;

public interface ElementPattern<T> {
    boolean accepts(Object o);
}
