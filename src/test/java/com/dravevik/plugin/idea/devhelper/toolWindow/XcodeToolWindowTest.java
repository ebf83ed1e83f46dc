/*
 * Drives the Xcode tool window against the data sources seeded by XcodeTestBase. Choosing a data
 * source stores its id in the project's config and reloads the table. Filtering works from the
 * search button, from Enter, and from opening an entity file. Paging stays within bounds and keeps
 * the chosen page size. Deleting only happens after confirmation, and a second project gets its
 * own window from the same factory.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravevik.plugin.idea.devhelper.TestSupport;
import com.dravevik.plugin.idea.devhelper.generate.xcode.EciConfigUtil;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.dravevik.plugin.idea.devhelper.util.http.XcodeRequest;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/** Jobs 9 (the Xcode tool window, also for a second project) and 15 (delete tables), and the page bounds and page size of its table. */
class XcodeToolWindowTest extends XcodeTestBase {

    /**
     * Reads the id back from the project's config, which the combo box selection updates.
     */
    long storedDataSource() { return EciConfigUtil.read(project).getXcode().getDataSourceId(); }

    @Test
    void job9ToolWindowStoresDataSourcePagesAndFilters() throws Exception {
        open(null);
        // open(null) keeps the copy's config, and the id expected there is 1, the shop data
        // source.
        assertEquals(1, storedDataSource());
        assertEquals(List.of("customer", "product"), rows());
        ComboBox<DataSourceEntity> combo = ex.getDataSourceComboBox();
        assertEquals(List.of("shop", "many", "imp", "del"),
                IntStream.range(0, 4).mapToObj(i -> combo.getItemAt(i).getConnName()).toList());
        edt(() -> combo.setSelectedIndex(1));
        assertEquals(2, storedDataSource());
        // The label counts all 27 tables of many, while the table shows only the first 25.
        assertEquals("共 27 条", ex.totalCountLabel.getText());
        assertEquals(25, ex.getTable().getRowCount());
        edt(() -> combo.setSelectedIndex(0));
        assertEquals(List.of("customer", "product"), rows());

        edt(() -> { ex.getTextFilter().setText("cust"); button("查询表名").doClick(); });
        assertEquals(List.of("customer"), rows());
        edt(() -> {
            JTextField f = ex.getTextFilter().getTextField();
            f.setText("prod");
            // The listeners are called directly with Enter, so the filter's key handling runs
            // synchronously inside edt.
            for (KeyListener l : f.getKeyListeners()) l.keyPressed(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals(List.of("product"), rows());
        edt(() -> FileEditorManager.getInstance(project).openFile(
                LocalFileSystem.getInstance().findFileByIoFile(java("entity/CustomerEntity.java").toFile()), true));
        // Opening the entity file sets the filter to the class name, Customer. The row still
        // matches the lower-case table name customer.
        assertEquals("Customer", ex.getTextFilter().getText());
        assertEquals(List.of("customer"), rows());
    }

    @Test
    void secondProjectGetsItsOwnWindowFromTheSharedFactory() throws Exception {
        open(null);
        Project other = TestSupport.openCopy(tmp.resolve("other"));
        ToolWindow window = new ToolWindow("Xcode");
        // The factory instance that built the first window builds a second window for another
        // project. The asserts then check that the first window still writes to its own project.
        edt(() -> { tw.isApplicable(other); tw.createToolWindowContent(other, window); });
        Object otherEx = window.getContentManager().getContents()[0].getComponent();
        try {
            edt(() -> ex.getDataSourceComboBox().setSelectedIndex(1));
            assertEquals(2, storedDataSource());
            assertEquals("共 27 条", ex.totalCountLabel.getText());
        } finally {
            // closeToolWindow only unregisters tw, so the second project's window is removed from
            // the static observer list here. It is found by its explore panel.
            Field observers = XcodePluginUtils.class.getDeclaredField("mapperChangeObservers");
            observers.setAccessible(true);
            ((List<?>) observers.get(null)).removeIf(o -> o instanceof XcodeEditorToolWindow w && w.xcodeEditorExplore == otherEx);
        }
    }

    void page(int num, int rows) {
        // The current page is shown in brackets, e.g. "[ 2 ]".
        assertEquals("[ " + num + " ]", ex.nowPage.getText());
        assertEquals(rows, ex.getTable().getRowCount());
    }

    void goTo(String page) { edt(() -> { ex.gotoPageTextField.setText(page); button("前往").doClick(); }); }

    @Test
    void pageBoundsOfTheTable() throws Exception {
        open(2L);
        // Data source 2 has 27 tables, so at 25 per page, page 1 holds 25 rows and page 2 holds 2.
        page(1, 25);
        edt(() -> button("上一页").doClick());
        page(1, 25);
        edt(() -> button("下一页").doClick());
        page(2, 2);
        edt(() -> button("下一页").doClick());
        page(2, 2);
        // Pages 3 and 0 are outside 1 to 2, so the page stays and the field is cleared.
        goTo("3");
        page(2, 2);
        assertEquals("", ex.gotoPageTextField.getText());
        goTo("0");
        page(2, 2);
        assertEquals("", ex.gotoPageTextField.getText());
        goTo("1");
        page(1, 25);
        edt(() -> ex.pageSizeComboBox.setSelectedIndex(1));
        // Index 1 is a page size of at least 27, and the next test shows it is 50, so all 27 rows
        // fit on one page.
        page(1, 27);
    }

    @Test
    void pageSizeStaysOnNextAndPreviousPage() throws Exception {
        String url = h2("big");
        List<String> tables = IntStream.rangeClosed(1, 51).mapToObj(i -> "b" + i).toList();
        sql(url, tables.stream().map(t -> "CREATE TABLE " + t + "(id INT PRIMARY KEY)").collect(Collectors.joining(";")));
        // Registers data source 9 and its 51-table import through the server before open names it
        // in xcode.json.
        XcodeRequest.saveConn(ds(9, "big", url));
        XcodeRequest.tableImport(9L, imp(9, "b", tables));
        open(9L);
        edt(() -> ex.pageSizeComboBox.setSelectedIndex(1));
        page(1, 50);
        edt(() -> button("下一页").doClick());
        // With 50 per page, page 2 holds table 51 alone. If the size fell back to 25, this page
        // would hold 25 rows.
        page(2, 1);
        edt(() -> button("上一页").doClick());
        page(1, 50);
    }

    @Test
    void job15DeleteTablesAfterConfirmation() throws Exception {
        open(4L);
        assertEquals(List.of("customer", "product"), rows());
        // The waiter starts before the menu action because the confirmation dialog is modal and
        // blocks the edt call until answered. Answer 1 is No.
        var no = reply("确认删除", 1);
        menu(" 删除", "product");
        get(no);
        // A fresh query shows that nothing was deleted on the server, not only that the rows
        // stayed on screen.
        edt(() -> button("查询表名").doClick());
        assertEquals(List.of("customer", "product"), rows());
        var yes = reply("确认删除");
        menu(" 删除", "product");
        assertEquals("确定要删除选中的行吗？", get(yes));
        assertEquals(List.of("customer"), rows());
    }
}
