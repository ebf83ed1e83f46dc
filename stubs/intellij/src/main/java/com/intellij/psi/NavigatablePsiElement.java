/* Stand-in for IntelliJ IDEA's NavigatablePsiElement (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.pom.Navigatable;

public interface NavigatablePsiElement extends PsiElement, Navigatable {
}
