/* Stand-in for IntelliJ IDEA's Disposable (plain form, written from the plugin's callers). */
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
