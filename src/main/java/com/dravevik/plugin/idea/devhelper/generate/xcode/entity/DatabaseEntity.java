/*
 * Describes a selectable database kind; Lombok adds getters, setters, equals, hashCode, toString
 * and the three-argument constructor, whose arguments follow field order name, code, tip.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/** A database kind offered by the New solution dialog: display name, code sent as dbType, JDBC URL example. */
@Data
@AllArgsConstructor
public class DatabaseEntity {
    private String name;
    private String code;
    private String tip;

    /**
     * Returns a fixed, unmodifiable List.of list of five kinds, so callers must copy it before
     * changing it; code equals name for each entry except SQL Server, whose code drops the space.
     */
    public static List<DatabaseEntity> getDefaultDatabaseList() {
        return List.of(
                new DatabaseEntity("MySQL", "MySQL", "jdbc:mysql://localhost:3306/demo?useUnicode=true&characterEncoding=UTF-8&serverTimezone=Asia/Shanghai"),
                new DatabaseEntity("PostgreSQL", "PostgreSQL", "jdbc:postgresql://localhost:5432/demo"),
                new DatabaseEntity("Oracle", "Oracle", "jdbc:oracle:thin:@localhost:1521:orcl"),
                new DatabaseEntity("SQL Server", "SQLServer", "jdbc:sqlserver://localhost:1433;databaseName=demo"),
                new DatabaseEntity("H2", "H2", "jdbc:h2:mem:demo"));
    }
}
