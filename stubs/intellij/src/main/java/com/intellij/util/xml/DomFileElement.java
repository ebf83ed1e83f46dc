/* Stand-in for IntelliJ IDEA's DomFileElement (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

public interface DomFileElement<T> {
    T getRootElement();
}
