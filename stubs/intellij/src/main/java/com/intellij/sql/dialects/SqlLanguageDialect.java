/* Stand-in for IntelliJ IDEA's SqlLanguageDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects;

import com.intellij.lang.Language;

public abstract class SqlLanguageDialect extends Language {
    private final String displayName;

    protected SqlLanguageDialect(String id, String displayName) {
        super(id);
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() { return displayName; }
}
