/* Stand-in for IntelliJ IDEA's HtmlFileType (plain form, written from the plugin's callers). */
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

public class HtmlFileType extends LanguageFileType {
    public static final HtmlFileType INSTANCE = new HtmlFileType();

    private HtmlFileType() { super(new Language("HTML") {}); }

    public String getName() { return "HTML"; }
}
