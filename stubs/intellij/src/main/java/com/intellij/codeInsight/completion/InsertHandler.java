/* Stand-in for IntelliJ IDEA's InsertHandler (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public interface InsertHandler<T extends LookupElement> {
    void handleInsert(InsertionContext context, T item);
}
