/* Stand-in for IntelliJ IDEA's PsiTreeChangeListener (plain form, written from the plugin's callers). */
package com.intellij.psi;

import java.util.EventListener;

public interface PsiTreeChangeListener extends EventListener {
    void childrenChanged(PsiTreeChangeEvent event);
}
