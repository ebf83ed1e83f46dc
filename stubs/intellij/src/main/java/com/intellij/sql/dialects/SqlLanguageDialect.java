/* Stand-in for IntelliJ IDEA's SqlLanguageDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects;

import com.intellij.lang.Language;

public abstract class SqlLanguageDialect extends Language {
    protected SqlLanguageDialect(String id) { super(id); }
}
