package com.dravevik.plugin.idea.devhelper.generate.xcode.entity;

import lombok.Data;

/** The envelope of every answer of the code generator service; code 0 is success. */
@Data
public class ResponseDto {
    private Integer code;
    private String msg;
    private Object data;
}
