package com.dravevik.plugin.idea.devhelper.generate.xcode.entity;

import lombok.Data;

/** A table of a data source; checked marks it for import in the import dialog. */
@Data
public class TableEntity {
    private Long id;
    private Long datasourceId;
    private String tableName;
    private String tableComment;
    private String className;
    private boolean checked;
}
