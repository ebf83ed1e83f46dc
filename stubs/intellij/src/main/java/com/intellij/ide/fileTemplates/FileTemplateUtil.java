/* Stand-in for IntelliJ IDEA's FileTemplateUtil (plain form, written from the plugin's callers). */
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileTemplateUtil {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}");

    /**
     * Fills each ${KEY} from the properties (NAME is the file name) and writes the file, named
     * fileName plus the template's extension, into the directory; fails if it exists.
     */
    public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties properties, PsiDirectory directory) throws Exception {
        String ext = template.getExtension();
        String name = ext.isEmpty() || fileName.endsWith("." + ext) ? fileName : fileName + "." + ext;
        Properties props = new Properties();
        props.setProperty("NAME", fileName);
        if (properties != null) props.putAll(properties);
        Matcher m = VARIABLE.matcher(template.getText());
        StringBuilder text = new StringBuilder();
        while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(props.getProperty(m.group(1), m.group())));
        m.appendTail(text);
        VirtualFile[] created = new VirtualFile[1];
        IOException[] failure = new IOException[1];
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                created[0] = directory.getVirtualFile().createChildData(null, name);
                created[0].setBinaryContent(text.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        return PsiManager.getInstance(directory.getProject()).findFile(created[0]);
    }
}
