/* Stand-in for IntelliJ IDEA's Function (plain form, written from the plugin's callers). */
package com.intellij.util;

public interface Function<Param, Result> {
    Result fun(Param param);
}
