/* Stand-in for IntelliJ IDEA's Computable (plain form, written from the plugin's callers). */
package com.intellij.openapi.util;

public interface Computable<T> {
    T compute();
}
