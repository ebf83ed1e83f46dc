/* Stand-in for IntelliJ IDEA's PsiMethod (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.MethodSignature;

public interface PsiMethod extends PsiMember, PsiNameIdentifierOwner {
    PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

    PsiParameterList getParameterList();

    /** Null for constructors. */
    PsiType getReturnType();

    boolean isConstructor();

    PsiDocComment getDocComment();

    MethodSignature getSignature(PsiSubstitutor substitutor);
}
