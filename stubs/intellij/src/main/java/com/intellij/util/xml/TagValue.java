/* Stand-in for IntelliJ IDEA's TagValue (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TagValue {
}
