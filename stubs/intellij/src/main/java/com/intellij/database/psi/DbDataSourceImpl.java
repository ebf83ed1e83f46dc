/* Stand-in for IntelliJ IDEA's DbDataSourceImpl (plain form, written from the plugin's callers). */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;

/** A data source of {@code .idea/dataSources.xml}. */
public class DbDataSourceImpl implements DbDataSource {
    private final String name;
    private final DatabaseDialectEx dialect;

    public DbDataSourceImpl(String name, String url, Dbms dbms) {
        this.name = name;
        this.dialect = new DatabaseDialectEx(dbms);
    }

    public String getName() { return name; }

    public boolean isValid() { return true; }

    public DatabaseDialectEx getDatabaseDialect() { return dialect; }

    @Override
    public String toString() { return name; }
}
