/* Stand-in for IntelliJ IDEA's Dbms (plain form, written from the plugin's callers). */
package com.intellij.database;

/** A database product, named as IntelliJ shows it (e.g. "MySQL"). */
public final class Dbms {
    private final String displayName;

    private Dbms(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }

    /** From a data source's driver reference, JDBC driver class and URL. */
    public static Dbms of(String driverText) {
        String s = driverText.toLowerCase();
        String[][] known = {{"mariadb", "MariaDB"}, {"mysql", "MySQL"}, {"postgres", "PostgreSQL"}, {"oracle", "Oracle"},
                {"sqlserver", "Microsoft SQL Server"}, {"mssql", "Microsoft SQL Server"}, {"jtds", "Microsoft SQL Server"},
                {"kingbase", "KingbaseES"}, {"h2", "H2"}, {"sqlite", "SQLite"}, {"jdbc:dm:", "DM"}, {"dm.jdbc", "DM"}};
        for (String[] k : known) if (s.contains(k[0])) return new Dbms(k[1]);
        return new Dbms("Unknown");
    }
}
