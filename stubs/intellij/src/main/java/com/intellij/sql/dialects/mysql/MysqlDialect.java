/* Stand-in for IntelliJ IDEA's MysqlDialect (plain form, written from the plugin's callers). */
package com.intellij.sql.dialects.mysql;

import com.intellij.sql.dialects.SqlLanguageDialect;

public final class MysqlDialect extends SqlLanguageDialect {
    public static final MysqlDialect INSTANCE = new MysqlDialect();

    private MysqlDialect() { super("MySQL"); }
}
