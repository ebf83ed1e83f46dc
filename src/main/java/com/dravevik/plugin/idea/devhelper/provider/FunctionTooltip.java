/*
 * Tooltip function that returns the message fixed at construction, whatever element it is asked
 * about.
 */
package com.dravevik.plugin.idea.devhelper.provider;

import com.intellij.util.Function;

public class FunctionTooltip implements Function<Object, String> {
    String msg = "";
    public FunctionTooltip(String msg){
        this.msg = msg;
    }
    @Override
    public String fun(Object o) {
        return msg;
    }
}
