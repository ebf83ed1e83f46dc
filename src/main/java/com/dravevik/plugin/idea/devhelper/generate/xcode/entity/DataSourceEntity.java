package com.dravevik.plugin.idea.devhelper.generate.xcode.entity;

import lombok.Data;

/** A data source of the code generator service; status is 1 after a passed connection test, else 0. */
@Data
public class DataSourceEntity {
    private Long id;
    private String connName;
    private String dbType;
    private String connUrl;
    private String username;
    private String password;
    private String projectName;
    private String projectCode;
    private Integer status;
}
