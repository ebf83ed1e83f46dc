/*
 * Exercises the tool window's table import, code preview and new solution dialogs, both when they
 * succeed and when they refuse their input. A helper arms one watcher that fills and confirms a
 * titled window on the EDT and a second for the message that follows. Only then does it click the
 * toolbar button that opens the dialog. Results are checked through the window's rows and, through
 * XcodeRequest, the server's data.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import static com.dravevik.plugin.idea.devhelper.TestSupport.click;
import static com.dravevik.plugin.idea.devhelper.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.editor.EditorFactory;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipFile;
import javax.swing.*;
import org.junit.jupiter.api.Test;

/** Jobs 10 (import tables, none without a data source) and 16 (New solution), their refusals, and the preview dialog's release on OK. */
class XcodeDialogTest extends XcodeTestBase {

    /** Import dialog from the toolbar: checks the table (if any), sets the package, OK; gives the message shown. */
    String importTable(String table, String pkg) throws Exception {
        var dialog = on(titled("导入数据库表"), w -> {
            edt(() -> {
                JTable t = find(w, JTable.class, x -> true);
                // Checks column 0 of each row whose column 1 holds the table name; null matches no
                // row and leaves nothing selected.
                for (int i = 0; i < t.getRowCount(); i++) if (t.getValueAt(i, 1).equals(table)) t.setValueAt(true, i, 0);
                find(w, JTextField.class, x -> true).setText(pkg);
                click(w, "OK");
            });
            return w;
        });
        // Both watchers are armed before the click, since the dialog and then its message appear
        // only after it.
        var msg = reply("导入数据表");
        edt(() -> button("导入表").doClick());
        get(dialog);
        return get(msg);
    }

    @Test
    void job10ImportChecksTablesIntoPackage() throws Exception {
        open(3L);
        assertEquals("导入成功!", importTable("order_item", "com.acme"));
        // After import the window lists only the imported table, and its entity sits in the entity
        // subpackage of the given package.
        assertEquals(List.of("order_item"), rows());
        assertTrue(preview().startsWith("package com.acme.entity;"));
    }

    /**
     * Entity file from the preview of the first row.
     */
    String preview() { return XcodeRequest.getCodePreview(tw.tableEntities.get(0).getId()).get("OrderItemEntity.java"); }

    @Test
    void importRefusesNoSelectionAndEmptyPackage() throws Exception {
        open(3L);
        List<String> before = rows();
        // Each refusal shows its message and imports nothing, as the reloaded rows below show.
        assertEquals("你没有选择任何表!", importTable(null, "com.acme"));
        assertEquals("包名不能为空!", importTable("product", ""));
        edt(() -> button("查询表名").doClick());
        assertEquals(before, rows());
        // With the data source combo emptied, import is pressed with no watcher armed, so no
        // dialog is expected to open.
        edt(() -> { ex.getDataSourceComboBox().removeAllItems(); button("导入表").doClick(); });
    }

    @Test
    void previewDialogReleasesItsEditorOnOk() throws Exception {
        open(1L);
        // Editor count before the preview; pressing OK must bring it back to this number.
        int editors = EditorFactory.getInstance().getAllEditors().length;
        var ok = on(titled("代码预览"), w -> { edt(() -> click(w, "OK")); return w; });
        rowButton("product", 0);
        get(ok);
        assertEquals(editors, EditorFactory.getInstance().getAllEditors().length);
    }

    /** New solution dialog from the toolbar: fills it (the password left at its hint), tests the connection and presses OK; gives the status shown. */
    CompletableFuture<String> newSolution(String name, String url) {
        return on(titled("生成解决方案"), w -> {
            edt(() -> {
                // Text fields in component order; the lower-case name is the package folder that
                // appears in the zip.
                List<JTextField> f = all(w, JTextField.class);
                f.get(0).setText(name);
                f.get(1).setText(name.toLowerCase());
                f.get(2).setText("sa");
                find(w, JComboBox.class, x -> true).setSelectedItem("H2");
                find(w, JTextArea.class, x -> true).setText(url);
                click(w, "测试连接");
            });
            // The connection test leaves SUCCESS or FAIL in a label, read before OK.
            String status = find(w, JLabel.class, l -> l.getText().matches("SUCCESS|FAIL")).getText();
            edt(() -> click(w, "OK"));
            // A dialog still showing after OK has refused; Cancel is queued on the EDT to close it
            // and open is appended to the status.
            if (!w.isShowing()) return status;
            SwingUtilities.invokeLater(() -> click(w, "Cancel"));
            return status + " open";
        });
    }

    boolean saved(String name) { return XcodeRequest.datasourceList().stream().anyMatch(d -> name.equals(d.getConnName())); }

    @Test
    void job16NewSolutionSavesDataSourceAndOffersZip() throws Exception {
        open(1L);
        var dialog = newSolution("Shop2", SHOP);
        edt(() -> button("生成解决方案").doClick());
        // A working connection leaves SUCCESS with the dialog closed, and the data source is
        // saved.
        assertEquals("SUCCESS", get(dialog));
        assertTrue(saved("Shop2"));
        // OK then opens a frame with the same title, whose button leads to the zip file chooser.
        Window frame = await(w -> w instanceof JFrame && "生成解决方案".equals(((JFrame) w).getTitle()));
        Path zip = tmp.resolve("shop2.zip");
        var chooser = on(w -> find(w, JFileChooser.class, x -> true) != null, w -> {
            JFileChooser c = find(w, JFileChooser.class, x -> true);
            // The suggested name is recorded before the chooser is pointed at a file under tmp.
            String suggested = c.getSelectedFile().getName();
            edt(() -> { c.setSelectedFile(zip.toFile()); c.approveSelection(); });
            return suggested;
        });
        var done = reply("成功");
        edt(() -> find(frame, JButton.class, x -> true).doClick());
        assertEquals("shop2.zip", get(chooser));
        assertTrue(get(done).contains(zip.toString()));
        try (ZipFile z = new ZipFile(zip.toFile())) {
            // The archive must hold the entity under the lower-case name as its package folder.
            assertNotNull(z.getEntry("/java/shop2/entity/OrderItemEntity.java"));
        }
        // The frame is not closed by any step above, so the test disposes it.
        edt(frame::dispose);
    }

    @Test
    void newSolutionRefusesFailedConnection() throws Exception {
        open(1L);
        // A JDBC URL no driver accepts makes the connection test fail.
        var dialog = newSolution("Bad", "jdbc:none:x");
        var msg = reply("新建解决方案");
        edt(() -> button("生成解决方案").doClick());
        // The dialog stays open after OK, the message reports the connection error, and nothing is
        // saved.
        assertEquals("FAIL open", get(dialog));
        assertTrue(get(msg).contains("数据库连接异常"));
        assertFalse(saved("Bad"));
    }
}
