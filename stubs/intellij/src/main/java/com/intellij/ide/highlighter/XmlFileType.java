/* Stand-in for IntelliJ IDEA's XmlFileType (plain form, written from the plugin's callers). */
package com.intellij.ide.highlighter;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

public class XmlFileType extends LanguageFileType {
    public static final XmlFileType INSTANCE = new XmlFileType();

    private XmlFileType() { super(new Language("XML") {}); }

    public String getName() { return "XML"; }
}
