/* Stand-in for IntelliJ IDEA's PsiLiteralExpression (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiLiteralExpression extends PsiAnnotationMemberValue {
    /** The literal's value: String (also text blocks), Integer, Long, Boolean, Character, Double, Float, or null. */
    Object getValue();
}
