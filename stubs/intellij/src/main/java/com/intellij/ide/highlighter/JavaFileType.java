/* Stand-in for IntelliJ IDEA's JavaFileType (plain form, written from the plugin's callers). */
package com.intellij.ide.highlighter;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

public class JavaFileType extends LanguageFileType {
    public static final JavaFileType INSTANCE = new JavaFileType();

    private JavaFileType() { super(JavaLanguage.INSTANCE); }

    public String getName() { return "JAVA"; }
}
