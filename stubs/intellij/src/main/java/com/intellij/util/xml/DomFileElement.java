/* Stand-in for IntelliJ IDEA's DomFileElement (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public interface DomFileElement<T> {
    T getRootElement();

    XmlFile getFile();

    XmlTag getRootTag();
}
