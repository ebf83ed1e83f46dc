/* Stand-in for IntelliJ IDEA's PsiClass (plain form, written from the plugin's callers). */
package com.intellij.psi;

public interface PsiClass extends PsiMember, PsiNameIdentifierOwner {
    String getQualifiedName();

    boolean isInterface();

    /** Extended and implemented types; java.lang.Object where nothing is extended. */
    PsiClassType[] getSuperTypes();

    PsiClass getSuperClass();

    /** Own methods and constructors. */
    PsiMethod[] getMethods();

    /** Own methods and those of the supertypes that resolve in the project. */
    PsiMethod[] getAllMethods();

    PsiField[] getFields();

    PsiMethod[] findMethodsByName(String name, boolean checkBases);
}
