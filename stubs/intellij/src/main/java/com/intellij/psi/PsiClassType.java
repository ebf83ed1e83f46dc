/* Stand-in for IntelliJ IDEA's PsiClassType (plain form, written from the plugin's callers). */
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
    /** The simple name without type arguments, e.g. List. */
    public abstract String getName();

    public abstract PsiType[] getParameters();

    /** Through the file's imports, its package, java.lang, the project and the JVM; null for type variables and unknown names. */
    public abstract PsiClass resolve();
}
