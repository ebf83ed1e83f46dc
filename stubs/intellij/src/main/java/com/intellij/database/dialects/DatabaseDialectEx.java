/* Stand-in for IntelliJ IDEA's DatabaseDialectEx (plain form, written from the plugin's callers). */
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

public class DatabaseDialectEx {
    private final Dbms dbms;

    public DatabaseDialectEx(Dbms dbms) { this.dbms = dbms; }

    public Dbms getDbms() { return dbms; }
}
