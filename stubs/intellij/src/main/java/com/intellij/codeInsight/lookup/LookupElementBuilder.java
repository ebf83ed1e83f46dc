/* Stand-in for IntelliJ IDEA's LookupElementBuilder (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

/** Shown in the completion list as its presentable text and type text (its toString). */
public class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private String presentableText, typeText;
    private InsertHandler<LookupElement> insertHandler;
    private boolean caseSensitive = true;

    private LookupElementBuilder(String lookupString) {
        this.lookupString = lookupString;
        this.presentableText = lookupString;
    }

    public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString); }

    /**
     * These setters change this object, unlike IntelliJ, whose with methods return a new builder.
     */
    public LookupElementBuilder withPresentableText(String text) { presentableText = text; return this; }

    public LookupElementBuilder withTypeText(String text) { typeText = text; return this; }

    public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> handler) { insertHandler = handler; return this; }

    public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) { this.caseSensitive = caseSensitive; return this; }

    /**
     * This does nothing here, while IntelliJ's version shows the item in bold.
     */
    public LookupElementBuilder bold() { return this; }

    public String getLookupString() { return lookupString; }

    public boolean isCaseSensitive() { return caseSensitive; }

    public void handleInsert(InsertionContext context) {
        if (insertHandler != null) insertHandler.handleInsert(context, this);
    }

    public String toString() { return typeText == null ? presentableText : presentableText + "    " + typeText; }
}
