/* Stand-in for IntelliJ IDEA's XmlFile (plain form, written from the plugin's callers). */
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
