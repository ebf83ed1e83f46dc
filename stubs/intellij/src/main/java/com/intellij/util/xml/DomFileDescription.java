/* Stand-in for IntelliJ IDEA's DomFileDescription (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

/** Says which XML files (by root tag) a DOM interface describes; registered by {@code <dom.fileMetaData>} in plugin.xml. */
public class DomFileDescription<T> {
    private final Class<T> rootElementClass;
    private final String rootTagName;

    public DomFileDescription(Class<T> rootElementClass, String rootTagName, String... namespaces) {
        this.rootElementClass = rootElementClass;
        this.rootTagName = rootTagName;
    }

    public Class<T> getRootElementClass() { return rootElementClass; }

    public String getRootTagName() { return rootTagName; }
}
