/* Stand-in for IntelliJ IDEA's XmlAttribute (plain form, written from the plugin's callers). */
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttribute extends PsiElement {
}
