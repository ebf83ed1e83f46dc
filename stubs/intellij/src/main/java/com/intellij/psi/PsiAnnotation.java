/* Stand-in for IntelliJ IDEA's PsiAnnotation (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
    PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];

    /** Resolved through the file's imports; the written name where nothing resolves. */
    String getQualifiedName();

    /** The value written for the attribute ("value" also for a single unnamed value), or null. */
    PsiAnnotationMemberValue findAttributeValue(String attributeName);
}
