/*
 * Drives the code tool window and checks the dialogs, messages and files its code actions produce.
 * Each test opens the window and arms a watcher, through view or reply, for the dialog or message
 * it expects. It then triggers a row button or menu entry and compares what was shown or written
 * with the preview map XcodeRequest.getCodePreview returns for the table. Generated files are read
 * from the demo_server and demo_web copies under tmp, and the temporary xcodeTemp folders must be
 * gone afterwards.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import static com.dravevik.plugin.idea.devhelper.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.ui.ComboBox;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;

/** Jobs 11 (preview), 12 (edit in the web page, on data source 4), 13 (generate), 14 (sync), and existing files on generate. */
class XcodeCodeTest extends XcodeTestBase {

    /**
     * Finds the table's row, takes that row's entity id and returns the server's preview as file
     * name to content.
     */
    Map<String, String> preview(String table) { return XcodeRequest.getCodePreview(tw.tableEntities.get(row(table)).getId()); }

    @Test
    void job11PreviewShowsOneEditorPerFile() throws Exception {
        open(1L);
        // Reads the combo's items and the first editor's text, then switches to ProductDao.java
        // and reads whichever text area is showing now, so one area per file is expected.
        var seen = view("代码预览", w -> {
            ComboBox<?> combo = find(w, ComboBox.class, c -> true);
            Set<Object> items = new HashSet<>();
            IntStream.range(0, combo.getItemCount()).forEach(i -> items.add(combo.getItemAt(i)));
            String first = find(w, JTextArea.class, a -> true).getText();
            edt(() -> combo.setSelectedItem("ProductDao.java"));
            return List.of(items, first, find(w, JTextArea.class, a -> a.isShowing()).getText());
        });
        // Button 0 of the product row opens the preview the watcher above waits for.
        rowButton("product", 0);
        Map<String, String> files = preview("product");
        assertEquals(10, files.size());
        // The combo must list exactly the preview's ten files, start on the entity, and show the
        // DAO's content after switching.
        assertEquals(List.of(files.keySet(), files.get("ProductEntity.java"), files.get("ProductDao.java")), get(seen));
    }

    @Test
    void job12EditPageSavesTheTablesClassName() throws Exception {
        open(4L);
        var page = view("代码编辑", w -> {
            JEditorPane p = find(w, JEditorPane.class, x -> true);
            // Waits until the window's preferred width is 1290 and the page has filled a field
            // with Customer before typing into it.
            until(() -> w.getPreferredSize().width == 1290 && find(p, JTextField.class, f -> "Customer".equals(f.getText())) != null);
            edt(() -> {
                find(p, JTextField.class, f -> "Customer".equals(f.getText())).setText("Client");
                find(p, JButton.class, b -> "Save".equals(b.getText())).doClick();
            });
            // Once the page reports Saved., the preview must name the entity after the new class
            // name.
            until(() -> p.getText().contains("Saved."));
            return p.getText();
        });
        rowButton("customer", 1);
        assertTrue(get(page).contains("Client"));
        assertTrue(preview("customer").containsKey("ClientEntity.java"));
    }

    @Test
    void job13GenerateCopiesJavaAndWebFiles() throws Exception {
        open(1L);
        // The message watcher is armed before button 2 of the row starts generation.
        var done = reply("生成代码");
        rowButton("product", 2);
        assertEquals("生成完成!", get(done));
        for (Map.Entry<String, String> f : preview("product").entrySet()) {
            String k = f.getKey();
            // Web keys under /vue/ map into demo_web/src; Java keys map to a folder cut from the
            // name: ProductDao.java gives characters 7 up to length minus 5, Dao, and so
            // dao/ProductDao.java. The cut fits the seven letters of Product.
            Path p = k.startsWith("/vue/") ? tmp.resolve("demo_web/src" + k.substring(4)) : java(k.substring(7, k.length() - 5).toLowerCase() + "/" + k);
            assertEquals(f.getValue(), Files.readString(p), k);
        }
        // Generation must leave no temporary java or vue folder behind.
        assertFalse(Files.exists(tmp.resolve("demo_server/xcodeTemp/java")) || Files.exists(tmp.resolve("demo_server/xcodeTemp/vue")));
    }

    @Test
    void generateReportsExistingFilesAndKeepsThem() throws Exception {
        open(1L);
        // The entity and DAO already exist in the demo project and set.js is created with known
        // content, so all three collide with generated files.
        Path set = tmp.resolve("demo_web/src/views/customer/set.js"), entity = java("entity/CustomerEntity.java"), dao = java("dao/CustomerDao.java");
        Files.createDirectories(set.getParent());
        Files.writeString(set, "keep");
        String entity0 = Files.readString(entity), dao0 = Files.readString(dao);
        var report = reply("生成代码");
        // Generates both tables from the menu; the report must name exactly the three existing
        // files, which keep their content while the other files are written.
        menu(" 生成代码", "customer", "product");
        String msg = get(report);
        for (String f : List.of("/java/com/example/demo/entity/CustomerEntity.java", "/java/com/example/demo/dao/CustomerDao.java", "/vue/views/customer/set.js"))
            assertTrue(msg.contains(f), msg);
        assertEquals(3, msg.lines().filter(l -> l.startsWith("/")).count(), msg);
        assertEquals(List.of(entity0, dao0, "keep"), List.of(Files.readString(entity), Files.readString(dao), Files.readString(set)));
        assertTrue(Files.exists(java("service/CustomerService.java")) && Files.exists(java("entity/ProductEntity.java")));
    }

    @Test
    void generateUsesConfiguredServerPathAndSkipsMissingWebPath() throws Exception {
        Path server = Files.createDirectories(tmp.resolve("app_server"));
        // Written before opening, pointing server output at a new folder and web output at one
        // that does not exist.
        Files.writeString(Files.createDirectories(tmp.resolve("demo_server")).resolve("xcode.json"),
                "{\"xcode\":{\"dataSourceId\":1,\"serverPath\":\"" + server + "\",\"webPath\":\"" + tmp.resolve("gone") + "\"}}");
        // A message about the missing directory is expected while the window opens.
        var missing = reply("文件目录");
        open(null);
        get(missing);
        var done = reply("生成代码");
        rowButton("product", 2);
        assertEquals("生成完成!", get(done));
        assertTrue(Files.exists(server.resolve("src/main/java/com/example/demo/entity/ProductEntity.java")));
        assertFalse(Files.exists(tmp.resolve("demo_server/xcodeTemp/java")) || Files.exists(server.resolve("xcodeTemp")));
    }

    @Test
    void folderBlockedByAFileIsNotCreated() throws Exception {
        open(1L);
        // A plain file where the views folder would go blocks the path.
        Files.writeString(tmp.resolve("demo_web/src/views"), "");
        // The call must return null within 20 seconds; the preemptive timeout runs it on another
        // thread, so a loop that never ends fails the test instead of hanging it.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> tw.operateService.recursiveCreateDirectories(project, "/src/views/product", true)));
    }

    @Test
    void job14SyncMergesNewFieldsIntoLocalEntity() throws Exception {
        // IF NOT EXISTS keeps the statement from failing when the column is already there.
        sql(SHOP, "ALTER TABLE customer ADD COLUMN IF NOT EXISTS phone VARCHAR(20)");
        open(1L);
        var done = reply("同步成功");
        rowButton("customer", 3);
        // Button 3 of the row syncs, and the message must name the entity file it merged into.
        assertTrue(get(done).contains("CustomerEntity.java"));
        String src = Files.readString(java("entity/CustomerEntity.java"));
        // The new column must arrive as a fully qualified field with its comment and accessors,
        // while existing members such as getEmail stay.
        for (String s : List.of("private java.lang.String phone;", "private java.time.LocalDateTime createdAt;", "getPhone()", "// phone", "setCreatedAt(", "getEmail()"))
            assertTrue(src.contains(s), s + " in\n" + src);
        // Two pieces mean the email field appears exactly once, so the merge did not duplicate it.
        assertEquals(2, src.split("private String email;", -1).length, src);
        // The system compiler returns 0 only when the merged source compiles.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.resolve("classes").toString(), java("entity/CustomerEntity.java").toString()), src);
    }
}
