/* Stand-in for IntelliJ IDEA's SubTagsList (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTagsList {
    String[] value();
}
