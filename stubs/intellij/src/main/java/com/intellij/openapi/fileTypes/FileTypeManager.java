/* Stand-in for IntelliJ IDEA's FileTypeManager (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.Language;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();
    private final Map<String, FileType> byExtension = new ConcurrentHashMap<>(Map.of(
            "java", JavaFileType.INSTANCE, "html", HtmlFileType.INSTANCE, "htm", HtmlFileType.INSTANCE,
            "xml", XmlFileType.INSTANCE, "txt", PlainTextFileType.INSTANCE));

    public static FileTypeManager getInstance() { return INSTANCE; }

    /** Known extensions get their type; any other gets a plain language type named after it (e.g. "SQL"). */
    public FileType getFileTypeByExtension(String extension) {
        return byExtension.computeIfAbsent(extension.toLowerCase(), e -> {
            String name = e.toUpperCase();
            Language lang = Language.findLanguageByID(name);
            return new LanguageFileType(lang != null ? lang : new Language(name) {}) {
                public String getName() { return name; }
            };
        });
    }

    public FileType getFileTypeByFileName(String fileName) {
        int i = fileName.lastIndexOf('.');
        return i < 0 ? PlainTextFileType.INSTANCE : getFileTypeByExtension(fileName.substring(i + 1));
    }
}
