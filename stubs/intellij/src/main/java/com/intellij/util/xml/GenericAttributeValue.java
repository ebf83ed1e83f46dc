/* Stand-in for IntelliJ IDEA's GenericAttributeValue (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericValue<T>, DomElement {
    void setStringValue(String value);
}
