/* Stand-in for IntelliJ IDEA's PsiModifierListOwner (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
    PsiModifierList getModifierList();

    /** The annotation with this qualified name, resolved through the file's imports; or null. */
    default PsiAnnotation getAnnotation(String qualifiedName) {
        PsiModifierList list = getModifierList();
        return list == null ? null : list.findAnnotation(qualifiedName);
    }

    default PsiAnnotation[] getAnnotations() {
        PsiModifierList list = getModifierList();
        return list == null ? PsiAnnotation.EMPTY_ARRAY : list.getAnnotations();
    }
}
