/* Stand-in for IntelliJ IDEA's PgDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects.postgres;

import com.intellij.sql.dialects.SqlLanguageDialect;

public final class PgDialect extends SqlLanguageDialect {
    public static final PgDialect INSTANCE = new PgDialect();

    private PgDialect() { super("PostgreSQL"); }
}
