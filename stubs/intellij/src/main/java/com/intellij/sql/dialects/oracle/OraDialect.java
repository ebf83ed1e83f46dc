/* Stand-in for IntelliJ IDEA's OraDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects.oracle;

import com.intellij.sql.dialects.SqlLanguageDialect;

public final class OraDialect extends SqlLanguageDialect {
    public static final OraDialect INSTANCE = new OraDialect();

    private OraDialect() { super("Oracle"); }
}
