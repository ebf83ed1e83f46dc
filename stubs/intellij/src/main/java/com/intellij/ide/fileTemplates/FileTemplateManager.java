/* Stand-in for IntelliJ IDEA's FileTemplateManager (plain form, written from the plugin's callers). */
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class FileTemplateManager {
    private static final FileTemplateManager INSTANCE = new FileTemplateManager();

    /**
     * The project argument is ignored and one shared instance serves every project, whereas
     * IntelliJ keeps a separate manager per project.
     */
    public static FileTemplateManager getInstance(Project project) { return INSTANCE; }

    /** @param fileName the template's name with its extension, e.g. "Mybatis Mapper.xml" */
    public FileTemplate getJ2eeTemplate(String fileName) {
        String path = "fileTemplates/j2ee/" + fileName + ".ft";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : FileTemplateManager.class.getClassLoader()).getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Template not found: " + fileName);
            int dot = fileName.lastIndexOf('.');
            return new FileTemplate(dot < 0 ? fileName : fileName.substring(0, dot), dot < 0 ? "" : fileName.substring(dot + 1),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
