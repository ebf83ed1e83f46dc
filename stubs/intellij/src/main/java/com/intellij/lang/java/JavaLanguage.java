/* Stand-in for IntelliJ IDEA's JavaLanguage (plain form, written from the plugin's callers). */
package com.intellij.lang.java;

import com.intellij.lang.Language;

public class JavaLanguage extends Language {
    public static final JavaLanguage INSTANCE = new JavaLanguage();

    private JavaLanguage() { super("JAVA"); }
}
