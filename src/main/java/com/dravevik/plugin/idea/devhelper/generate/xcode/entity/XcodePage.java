package com.dravevik.plugin.idea.devhelper.generate.xcode.entity;

import java.util.List;

import lombok.Data;

/** One page of rows and the total row count. */
@Data
public class XcodePage<T> {
    private Long total;
    private List<T> list;
}
