/* Stand-in for IntelliJ IDEA's Condition (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

public interface Condition<T> {
    boolean value(T t);
}
