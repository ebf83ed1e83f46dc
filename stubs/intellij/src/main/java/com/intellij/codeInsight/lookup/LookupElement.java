/* Stand-in for IntelliJ IDEA's LookupElement (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

public abstract class LookupElement {
    public abstract String getLookupString();

    public void handleInsert(InsertionContext context) {}

    public boolean isCaseSensitive() { return true; }
}
