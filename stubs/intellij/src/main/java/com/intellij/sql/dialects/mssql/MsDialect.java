/* Stand-in for IntelliJ IDEA's MsDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects.mssql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public final class MsDialect extends SqlLanguageDialect {
    public static final MsDialect INSTANCE = new MsDialect();

    private MsDialect() { super("TSQL"); }
}
