/* Stand-in for IntelliJ IDEA's launcher (plain form): opens one project in one window with the plugin of the classpath. */
package com.intellij.idea;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.impl.ProjectFiles;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.*;

/**
 * {@code Main <projectDir> [file…]}: editor tabs with the given files (else every .java file under the project)
 * on the left, the tool windows that plugin.xml registers in tabs on the right.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        // IntelliJ starts without arguments and shows its welcome screen; this launcher instead
        // requires a project directory and exits with status 2 without one.
        if (args.length == 0) {
            System.err.println("usage: Main <projectDir> [file...]");
            System.exit(2);
        }
        Project project = Project.open(new File(args[0]));
        List<File> files = new ArrayList<>();
        for (int i = 1; i < args.length; i++) files.add(new File(args[i]));
        // When no files are named, every .java file of the project is opened, whereas IntelliJ
        // restores the editors left open last time.
        if (files.isEmpty()) files = ProjectFiles.list(project, "java").stream().map(VirtualFile::getIoFile).toList();
        List<File> open = files;
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = show(project, open);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) { FileDocumentManager.getInstance().saveAllDocuments(); }
            });
        });
    }

    /** Opens the files in the project's editor tabs, makes the registered tool windows and shows the window. */
    public static JFrame show(Project project, List<File> files) {
        FileEditorManager editors = FileEditorManager.getInstance(project);
        VirtualFile first = null;
        for (File f : files) {
            VirtualFile v = LocalFileSystem.getInstance().findFileByIoFile(f.getAbsoluteFile());
            if (v == null) System.err.println("no such file: " + f);
            else {
                editors.openFile(v, false);
                if (first == null) first = v;
            }
        }
        if (first != null) editors.openFile(first, true);
        JTabbedPane toolWindows = new JTabbedPane();
        for (Map<String, String> ext : PluginXml.extensions("toolWindow")) {
            ToolWindowFactory factory = (ToolWindowFactory) PluginXml.newInstance(ext.get("factoryClass"));
            if (!factory.isApplicable(project)) continue;
            ToolWindow window = new ToolWindow(ext.get("id"));
            try {
                factory.createToolWindowContent(project, window);
                toolWindows.addTab(window.getId(), window.getContentManager().getComponent());
            } catch (RuntimeException e) {
                e.printStackTrace();
                toolWindows.addTab(window.getId(), new JLabel("Tool window failed: " + e));
            }
        }
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editors.getComponent(), toolWindows);
        split.setResizeWeight(0.5);
        JFrame frame = new JFrame(project.getName() + " - " + project.getBasePath());
        frame.getContentPane().add(split);
        frame.setSize(1400, 900);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        split.setDividerLocation(0.5);
        return frame;
    }
}
