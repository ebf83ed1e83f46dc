/* Stand-in for IntelliJ IDEA's XmlTag (plain form, written from the plugin's callers). */
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
    XmlTag[] EMPTY = new XmlTag[0];

    String getName();

    void setName(String name);

    XmlAttribute getAttribute(String name);

    String getAttributeValue(String name);

    /** Sets (or with null removes) the attribute; the DOM keeps attributes ordered by name. */
    XmlAttribute setAttribute(String name, String value);

    /** The content between the tags; its text is the raw markup, CDATA sections kept. */
    XmlTagValue getValue();
}
