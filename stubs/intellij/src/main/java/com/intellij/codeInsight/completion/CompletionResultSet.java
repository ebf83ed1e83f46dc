/* Stand-in for IntelliJ IDEA's CompletionResultSet (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

/** Keeps the items whose lookup string starts with the prefix (the word before the caret). */
public class CompletionResultSet {
    private final String prefix;
    private final List<LookupElement> elements = new ArrayList<>();

    public CompletionResultSet(String prefix) { this.prefix = prefix; }

    public void addElement(LookupElement element) {
        String s = element.getLookupString();
        if (element.isCaseSensitive() ? s.startsWith(prefix) : s.regionMatches(true, 0, prefix, 0, prefix.length()))
            elements.add(element);
    }

    public List<LookupElement> getElements() { return elements; }
}
