/* Stand-in for IntelliJ IDEA's XmlTagValue (plain form, written from the plugin's callers). */
package com.intellij.psi.xml;

public interface XmlTagValue {
    String getText();
}
