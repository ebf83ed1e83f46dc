/* Stand-in for IntelliJ IDEA's FileUtil (plain form, written from the plugin's callers). */
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class FileUtil {
    public static String loadFile(File file, Charset charset) throws IOException {
        return Files.readString(file.toPath(), charset);
    }
}
