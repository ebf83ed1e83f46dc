/* Stand-in for IntelliJ IDEA's Required (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Required {
}
