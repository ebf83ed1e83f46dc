/* Stand-in for IntelliJ IDEA's PsiTreeUtil (plain form, written from the plugin's callers). */
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PsiTreeUtil {
    /** Every descendant of the given class, in document order. */
    public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends PsiElement> void collect(PsiElement e, Class<T> type, List<T> out) {
        for (PsiElement c : e.getChildren()) {
            if (type.isInstance(c)) out.add(type.cast(c));
            collect(c, type, out);
        }
    }
}
