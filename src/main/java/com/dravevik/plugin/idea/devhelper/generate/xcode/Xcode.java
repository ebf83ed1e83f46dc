/*
 * The xcode section of xcode.json; Lombok @Data generates accessors.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode;

import lombok.Data;

@Data
public class Xcode{
    private Long     dataSourceId;
    private Boolean  downloadVue;
    private String   serverPath;
    private String   webPath;
}
