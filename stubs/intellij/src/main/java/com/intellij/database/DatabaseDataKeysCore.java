/* Stand-in for IntelliJ IDEA's DatabaseDataKeysCore (plain form, written from the plugin's callers). */
package com.intellij.database;

import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.util.Key;

public final class DatabaseDataKeysCore {
    public static final Key<DbDataSource> DATA_SOURCE_KEY = Key.create("DATA_SOURCE_KEY");
}
