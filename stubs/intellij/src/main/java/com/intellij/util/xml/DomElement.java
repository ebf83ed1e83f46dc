/* Stand-in for IntelliJ IDEA's DomElement (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlTag;

public interface DomElement {
    XmlTag getXmlTag();
}
