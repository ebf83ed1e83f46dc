/* Stand-in for IntelliJ IDEA's PsiType (plain form, written from the plugin's callers). */
package com.intellij.psi;

public abstract class PsiType {
    /** Fully qualified where it resolves, with type arguments, e.g. java.util.List<com.x.User>. */
    public abstract String getCanonicalText();

    /** As written, e.g. List<User>. */
    public abstract String getPresentableText();

    @Override
    public boolean equals(Object o) { return o instanceof PsiType && ((PsiType) o).getCanonicalText().equals(getCanonicalText()); }

    @Override
    public int hashCode() { return getCanonicalText().hashCode(); }

    @Override
    public String toString() { return "PsiType:" + getPresentableText(); }
}
