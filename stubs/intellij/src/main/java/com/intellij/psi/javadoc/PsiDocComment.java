/* Stand-in for IntelliJ IDEA's PsiDocComment (plain form, written from the plugin's callers). */
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiElement;

public interface PsiDocComment extends PsiElement {
    PsiDocTag[] getTags();

    PsiDocTag[] findTagsByName(String name);

    default PsiDocTag findTagByName(String name) {
        PsiDocTag[] tags = findTagsByName(name);
        return tags.length == 0 ? null : tags[0];
    }
}
