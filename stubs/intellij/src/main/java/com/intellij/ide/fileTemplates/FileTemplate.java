/* Stand-in for IntelliJ IDEA's FileTemplate (plain form, written from the plugin's callers). */
package com.intellij.ide.fileTemplates;

/** A template read from the classpath: {@code fileTemplates/j2ee/<name>.<extension>.ft}. */
public class FileTemplate {
    private final String extension, text;

    public FileTemplate(String name, String extension, String text) {
        this.extension = extension;
        this.text = text;
    }

    public String getExtension() { return extension; }

    public String getText() { return text; }
}
