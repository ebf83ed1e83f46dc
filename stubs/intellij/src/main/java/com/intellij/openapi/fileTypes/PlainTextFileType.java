/* Stand-in for IntelliJ IDEA's PlainTextFileType (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public class PlainTextFileType extends LanguageFileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    private PlainTextFileType() { super(new Language("TEXT") {}); }

    public String getName() { return "PLAIN_TEXT"; }
}
