/* Stand-in for IntelliJ IDEA's PsiDocTag (plain form, written from the plugin's callers). */
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiElement;

public interface PsiDocTag extends PsiElement {
    /** The name without "@", e.g. "sql". */
    String getName();
}
