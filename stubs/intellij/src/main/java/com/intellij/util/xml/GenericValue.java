/* Stand-in for IntelliJ IDEA's GenericValue (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

public interface GenericValue<T> {
    String getStringValue();
}
