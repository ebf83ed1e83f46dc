/*
 * Shows a small frame with one button that downloads a generated solution archive from a URL into
 * a temp file and then lets the user save it as a zip. Clicking the button disables it and starts
 * a SwingWorker. The worker's background step hands downloadResource to a one-thread executor and
 * waits for the result. The temp file is shared through the downloadedFile field, which the
 * finally block marks for deletion when the JVM exits. Once the file exists, selectLocalFile runs
 * on the event thread to choose a target, confirm any overwrite and copy the file there.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DownloadAndSelectFile extends JFrame {
    /**
     * URL whose whole response body is copied into the temp file.
     */
    private String downloadUrl;
    /**
     * Name pre-filled in the save dialog, for example "demo.zip".
     */
    private String fileName;

    public DownloadAndSelectFile(String downloadUrl, String fileName) {
        super("生成解决方案");
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;

        // The frame appears as soon as it is constructed, because setVisible(true) ends the
        // constructor, so callers only need to create it.
        setSize(400, 100);
        JButton downloadButton = new JButton("点击这里 ↓ 下载解决方案");
        downloadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button stays disabled until done() runs, so a second click cannot start a
                // parallel download.
                downloadButton.setEnabled(false); // 禁用按钮
                downloadButton.setText("下载中，请稍候..."); // 显示下载文本

                SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                    @Override
                    protected Void doInBackground() throws Exception {
                        doDownloadAndSelect(); // 执行下载和选择文件的方法
                        return null;
                    }

                    @Override
                    protected void done() {
                        // done() runs on the event thread after doInBackground returns or throws,
                        // so the button is restored in both cases.
                        downloadButton.setEnabled(true); // 启用按钮
                        downloadButton.setText("点击这里 ↓ 下载解决方案"); // 恢复按钮文本
                        // get() rethrows a failure from doInBackground wrapped in
                        // ExecutionException; only runtime exceptions reach it, since
                        // doDownloadAndSelect catches its checked ones.
                        try {
                            get(); // 检查是否有异常抛出
                        } catch (InterruptedException | ExecutionException ex) {
                            JOptionPane.showMessageDialog(null, "下载过程中发生错误", "错误", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                };
                worker.execute(); // 执行SwingWorker
            }
        });

        add(downloadButton, BorderLayout.CENTER);

        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Runs on the SwingWorker thread and blocks on future.get() until the download ends. A failed
     * download yields null rather than an exception, so it ends in the "download failed" dialog.
     * The chooser, the dialogs and the frame are driven on the event thread.
     */
    private void doDownloadAndSelect(){
        // A fresh executor per click; the shutdown that follows lets the submitted task finish and
        // then frees its thread.
        ExecutorService executor = Executors.newSingleThreadExecutor(); // 创建单线程线程池
        Future<File> future = executor.submit(this::downloadResource); // 提交任务到线程池

        // 关闭线程池，不再接受新任务
        executor.shutdown();

        // 等待任务完成并获取结果
        try {
            File downloadedFile = future.get();
            // invokeAndWait keeps this thread waiting while the modal save dialog is open, so the
            // finally block disposes the frame only after the user has finished.
            if (downloadedFile != null && downloadedFile.exists()) {
                // 执行文件选择的代码
                SwingUtilities.invokeAndWait(() -> selectLocalFile(downloadedFile));
            } else {
                SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, "下载失败或文件不存在", "错误", JOptionPane.ERROR_MESSAGE));
            }
        } catch (InterruptedException | ExecutionException | InvocationTargetException ex) {
            Thread.currentThread().interrupt(); // 恢复中断状态
            // invokeLater rather than invokeAndWait, so the error path does not wait on the event
            // thread before the finally block runs.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "下载过程中发生错误", "错误", JOptionPane.ERROR_MESSAGE));
        }finally {
            // 退出时删除临时文件
            if(this.downloadedFile!=null && this.downloadedFile.exists()){
                // deleteOnExit keeps the temp file on disk until the JVM exits instead of removing
                // it now.
                this.downloadedFile.deleteOnExit();
                System.out.println("delete file success");
            }
            System.out.println("close ...");
            // The frame is closed and disposed on success, cancel and error alike.
            SwingUtilities.invokeLater(this::dispose);
        }
    }


    /**
     * Written on the executor thread and read in the finally block on the worker thread;
     * future.get() orders the write before that read once the download completes.
     */
    File downloadedFile = null;
    /**
     * If downloadURLToFile throws, the field is not assigned and keeps its earlier value.
     */
    private File downloadResource()  {
        try {
            // 使用downloadURLToFile方法下载文件到临时位置
            downloadedFile = downloadURLToFile(downloadUrl);
            System.out.println("文件已下载到临时位置 tmp file: " + downloadedFile.getAbsolutePath());
            return downloadedFile; // 返回下载的文件对象
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the response into a fresh temp file and returns it. On any IOException the partly
     * written file is deleted and the exception is rethrown, so a returned file always holds a
     * completed copy. REPLACE_EXISTING is required because createTempFile has already created the
     * empty file, and Files.copy would otherwise fail with FileAlreadyExistsException.
     */
    public static File downloadURLToFile(String fileURL) throws IOException {
        File tempFile = createTempFile(); // 创建一个临时文件
        try (InputStream in = new URL(fileURL).openStream()) {
            Files.copy(in, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            tempFile.delete(); // 下载失败时删除临时文件
            throw e;
        }
        return tempFile;
    }

    private static File createTempFile() throws IOException {
        // The random UUID prefix gives each download its own file name.
        Path tempPath = Files.createTempFile(UUID.randomUUID().toString(), ""); // 创建空扩展名的临时文件
        return tempPath.toFile();
    }

    /**
     * Pre-fills the chooser with fileName and lists only .zip files. On approval it asks before
     * overwriting an existing target, then copies the temp file. Cancel, or "no" to the overwrite
     * prompt, writes nothing. The filter only affects which files are listed; it does not add an
     * extension to the chosen name.
     */
    private void selectLocalFile(File file) {
        JFileChooser fileChooser = new JFileChooser();
        File suggestedFile = new File(fileName); // fileName是你想要设置的默认文件名
        fileChooser.setSelectedFile(suggestedFile); // 设置默认文件名
        FileNameExtensionFilter filter = new FileNameExtensionFilter("ZIP 文件", "zip");
        fileChooser.setFileFilter(filter);

        // 800x700 pixels.
        fileChooser.setPreferredSize(new Dimension(800, 700));
        int userSelection = fileChooser.showSaveDialog(this);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile.exists()) {
                int option = JOptionPane.showConfirmDialog(this, "文件已存在，是否覆盖？", "确认覆盖", JOptionPane.YES_NO_OPTION);
                if (option != JOptionPane.YES_OPTION) {
                    return; // 用户不希望覆盖文件，提前退出
                }
            }
            try {
                // REPLACE_EXISTING covers the case where the user has just confirmed overwriting
                // an existing file.
                Files.copy(file.toPath(), selectedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                JOptionPane.showMessageDialog(this, "文件已保存至：" + selectedFile.getAbsolutePath(), "成功", JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, "文件复制时发生错误：" + e.getMessage(), "错误", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        }
    }
}
