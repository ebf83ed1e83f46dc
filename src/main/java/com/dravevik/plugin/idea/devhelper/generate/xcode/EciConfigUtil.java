/*
 * Reads and writes xcode.json in the project base directory as an EciConfig, converted through
 * JsonUtil. read loads the file with java.io in UTF-8. write goes through IntelliJ's virtual file
 * system inside a write action, overwriting the file or creating it. Neither method throws on I/O
 * problems; failures are only printed.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode;

import com.dravevik.plugin.idea.devhelper.util.JsonUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 读取 eci 配置文件的工具类
 */
public class EciConfigUtil {


    /**
     * 读取 xcode.json 文件内容
     */
    public static EciConfig read(Project project) {
        String filePath = project.getBasePath() + "/xcode.json";
        String fileContent = "";
        try {
            // If loading fails, the stack trace is printed and the empty string is handed to the
            // parser, so the result then depends on how JsonUtil.parser treats empty input.
            fileContent = FileUtil.loadFile(new File(filePath), StandardCharsets.UTF_8);
            System.out.println("fileContent: " + fileContent);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return JsonUtil.parser(fileContent, EciConfig.class);
    }

    /**
     * 保存项目中的 xcode.json 配置
     */
    public static void write(Project project, EciConfig eciConfig, Object requestor) {
        // VFS modifications must run inside a write action, so the whole lookup and write happen
        // in this lambda.
        ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                String json = JsonUtil.toJson(eciConfig);

                // 获取项目根目录
                VirtualFile parentDir = LocalFileSystem.getInstance().findFileByPath(project.getBasePath()); // 项目根目录路径

                // When the base path cannot be found in the VFS, nothing is written and only a
                // message is printed.
                if (parentDir != null) {
                    // 查找xcode.json文件
                    VirtualFile existingFile = parentDir.findChild("xcode.json");

                    if (existingFile != null) {
                        // Replaces the whole existing content with the UTF-8 bytes of the new
                        // JSON.
                        existingFile.setBinaryContent(json.getBytes(StandardCharsets.UTF_8));
                        System.out.println("xcode.json 文件内容已更新");
                    } else {
                        // 文件不存在，创建新文件
                        VirtualFile createdFile = parentDir.createChildData(requestor, "xcode.json");
                        if (createdFile != null) {
                            createdFile.setBinaryContent(json.getBytes(StandardCharsets.UTF_8));
                            System.out.println("xcode.json 文件已创建并写入");
                        } else {
                            System.out.println("无法创建xcode.json文件");
                        }
                    }
                } else {
                    System.out.println("无法找到项目根目录");
                }
            } catch (IOException ex) {
                // I/O errors from creating or writing the file become a printed message; the
                // caller gets no signal.
                System.out.println("无法更新或创建xcode.json文件" + ex.getMessage());
            }
        });
    }
}
