/* Stand-in for IntelliJ IDEA's GenericAttributeValue (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;

/** The value of one attribute of a tag. */
public interface GenericAttributeValue<T> extends GenericValue<T>, DomElement {
    void setStringValue(String value);

    void setValue(T value);

    XmlAttribute getXmlAttribute();
}
