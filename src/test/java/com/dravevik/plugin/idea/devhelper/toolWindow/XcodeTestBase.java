/*
 * Shared fixture for the Xcode tool window tests. A static block builds two in-memory H2 databases
 * and writes a JSON seed of data sources and table imports. It then starts an XcodeServer with
 * that seed and publishes the server's URLs as system properties. Each test calls open, which
 * builds the window through the factory registered for the Xcode tool window, and then drives it
 * with helpers that run Swing work on the event thread through edt. The dialog helpers (on, view,
 * reply) wait on a daemon thread, so each must be started before the action that shows its modal
 * dialog, and its future is then read with get.
 */
package com.dravevik.plugin.idea.devhelper.toolWindow;

import static com.dravevik.plugin.idea.devhelper.TestSupport.find;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravevik.plugin.idea.devhelper.TestSupport;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.google.gson.Gson;
import com.intellij.idea.PluginXml;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.swing.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import xcodeserver.XcodeServer;

/**
 * The Xcode tests: one generator stand-in for the JVM on a free port with H2 data, its address set before
 * XcodeRequest loads; per test a copy of the demo project with the plugin's Xcode tool window shown in a frame.
 * Data sources: 1 shop (customer, product imported), 2 many (27 tables), 3 imp (none), 4 del (customer, product).
 */
@Timeout(90)
abstract class XcodeTestBase {
    /**
     * System.nanoTime makes each URL name a separate in-memory database. DB_CLOSE_DELAY=-1 keeps
     * that database alive after sql closes its connection. SHOP backs three of the four data
     * sources.
     */
    static final String SHOP = h2("shop"), MANY = h2("many");
    /**
     * Starts a new daemon thread per task, so no waiter queues behind another. A waiter still
     * polling when a test ends does not keep the JVM alive.
     */
    static final Executor BG = r -> { Thread t = new Thread(r); t.setDaemon(true); t.start(); };

    static {
        try {
            // order_item exists in the database but is not in shop's import list, so the table
            // shows only customer and product.
            sql(SHOP, "CREATE TABLE customer(id BIGINT PRIMARY KEY, name VARCHAR(64), email VARCHAR(128), created_at TIMESTAMP);"
                    + "CREATE TABLE product(id BIGINT PRIMARY KEY, title VARCHAR(64)); CREATE TABLE order_item(id BIGINT PRIMARY KEY, qty INT)");
            // t11 to t37 makes 27 names. At a page size of 25 that gives a page of 25 rows and a
            // page of 2, which the paging tests assert.
            List<String> many = IntStream.rangeClosed(11, 37).mapToObj(i -> "t" + i).toList();
            sql(MANY, many.stream().map(t -> "CREATE TABLE " + t + "(id INT PRIMARY KEY)").collect(Collectors.joining(";")));
            Path seed = Files.createTempFile("xcode-seed", ".json");
            seed.toFile().deleteOnExit();
            // Data sources 3 and 4 reuse the shop database. Only 3 has no entry under imports, so
            // its table starts empty.
            Files.writeString(seed, new Gson().toJson(Map.of(
                    "datasources", List.of(ds(1, "shop", SHOP), ds(2, "many", MANY), ds(3, "imp", SHOP), ds(4, "del", SHOP)),
                    "imports", List.of(imp(1, "com.example.demo", List.of("customer", "product")), imp(2, "p", many),
                            imp(4, "d", List.of("customer", "product"))))));
            // Port 0 lets the server pick a free port.
            XcodeServer server = XcodeServer.start(0, seed, "/generator");
            // The static initializer runs before any test method, so these properties are set
            // before the first XcodeRequest use.
            System.setProperty("xcode.baseUrl", server.baseUrl());
            System.setProperty("xcode.webUrl", server.webUrl());
        } catch (Exception e) {
            // If this setup fails, class initialization fails, and every later use of the class
            // fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    static String h2(String name) { return "jdbc:h2:mem:xc" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE"; }

    static void sql(String url, String sql) throws Exception {
        // H2 runs the semicolon-separated statements in one execute. Closing the connection here
        // keeps the data because of DB_CLOSE_DELAY=-1.
        try (var c = DriverManager.getConnection(url, "sa", ""); var s = c.createStatement()) { s.execute(sql); }
    }

    static Map<String, Object> ds(int id, String name, String url) {
        // Map.of rejects null values, so the empty password is given as "".
        return Map.of("id", id, "connName", name, "dbType", "H2", "connUrl", url, "username", "sa", "password", "", "projectCode", name, "status", 1);
    }

    static Map<String, Object> imp(int ds, String pkg, List<String> tables) { return Map.of("datasourceId", ds, "packageName", pkg, "tableNameList", tables); }

    /**
     * JUnit gives each test a fresh directory, so every test gets its own project copy.
     */
    @TempDir Path tmp;
    Project project;
    XcodeEditorToolWindow tw;
    XcodeEditorExplore ex;
    JFrame frame;

    /** Opens a copy of the demo project (with xcode.json naming data source ds unless null) and its Xcode tool window. */
    void open(Long ds) throws Exception {
        project = TestSupport.openCopy(tmp);
        // When ds is null, the copied project's own xcode.json is left as it is.
        if (ds != null) Files.writeString(tmp.resolve("demo_server/xcode.json"), "{\"xcode\":{\"dataSourceId\":" + ds + "}}");
        edt(() -> {
            // orElseThrow fails the test if no tool window extension has the id Xcode.
            Map<String, String> ext = PluginXml.extensions("toolWindow").stream().filter(m -> "Xcode".equals(m.get("id"))).findFirst().orElseThrow();
            tw = (XcodeEditorToolWindow) PluginXml.newInstance(ext.get("factoryClass"));
            ToolWindow window = new ToolWindow("Xcode");
            assertTrue(tw.isApplicable(project));
            tw.createToolWindowContent(project, window);
            // The first content's component must be the explore panel, or the cast throws.
            ex = (XcodeEditorExplore) window.getContentManager().getContents()[0].getComponent();
            frame = new JFrame();
            frame.add(window.getContentManager().getComponent());
            // The frame is made visible so components report isShowing, which the menu and dialog
            // lookups test.
            frame.setSize(1100, 700);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void closeToolWindow() throws Exception {
        // The factory registers the window in a static observer list, so it is removed here to
        // keep later tests' events from reaching a disposed window.
        XcodePluginUtils.removeObserverMapperChange(tw);
        // frame stays null if open failed before it was created.
        if (frame != null) edt(() -> { frame.dispose(); tw.dispose(); });
    }

    Path java(String rel) { return tmp.resolve("demo_server/src/main/java/com/example/demo/" + rel); }

    /** Table names shown in the Xcode table, sorted. */
    List<String> rows() {
        JTable t = ex.getTable();
        // Column 4 holds the table name, and sorting makes the result independent of server order.
        return IntStream.range(0, t.getRowCount()).mapToObj(i -> (String) t.getValueAt(i, 4)).sorted().toList();
    }

    int row(String name) {
        JTable t = ex.getTable();
        // Takes the first row whose name matches, and throws NoSuchElementException when none
        // does.
        return IntStream.range(0, t.getRowCount()).filter(i -> name.equals(t.getValueAt(i, 4))).findFirst().orElseThrow();
    }

    /** Clicks the row's button in column col (0 preview, 1 edit, 2 generate, 3 sync), as a click in the cell does. */
    void rowButton(String name, int col) throws Exception {
        edt(() -> {
            JTable t = ex.getTable();
            int r = row(name);
            t.setRowSelectionInterval(r, r);
            // editCellAt installs the cell editor, whose component for the button columns is cast
            // to JButton.
            t.editCellAt(r, col);
            ((JButton) t.getEditorComponent()).doClick();
        });
    }

    /** Selects the rows, right-clicks the table and chooses the menu item. */
    void menu(String item, String... names) throws Exception {
        edt(() -> {
            JTable t = ex.getTable();
            t.clearSelection();
            for (String n : names) t.addRowSelectionInterval(row(n), row(n));
            // The right-click is aimed 5 px inside the name cell of the first named row, with
            // popupTrigger set to true so the table opens its context menu.
            Rectangle c = t.getCellRect(row(names[0]), 4, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, c.x + 5, c.y + 5, 1, true, MouseEvent.BUTTON3));
            // The popup may sit in its own window, so every window is searched. isShowing skips
            // items of menus closed earlier.
            for (Window w : Window.getWindows()) {
                JMenuItem m = find(w, JMenuItem.class, x -> item.equals(x.getText()) && x.isShowing());
                if (m != null) { m.doClick(); return; }
            }
            // An error thrown inside edt reaches the caller wrapped in an IllegalStateException.
            throw new AssertionError("no menu item " + item);
        });
    }

    /** A toolbar or page button of the tool window, by tooltip or text. */
    JButton button(String name) { return find(ex, JButton.class, b -> name.equals(b.getToolTipText()) || name.equals(b.getText())); }

    /**
     * Must be called off the event thread, because invokeAndWait throws an Error there that this
     * catch does not wrap.
     */
    static void edt(Runnable r) {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            // Unwraps the InvocationTargetException so a failure shows the assertion or exception
            // raised inside the runnable.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    static void until(BooleanSupplier c) {
        // Polls every 50 ms and gives up with AssertionError after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !c.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    static Window await(Predicate<Window> p) {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        Window[] found = new Window[1];
        until(() -> {
            // Returns the first showing window that matches, in Window.getWindows order.
            for (Window w : Window.getWindows()) if (w.isShowing() && p.test(w)) { found[0] = w; return true; }
            return false;
        });
        return found[0];
    }

    /**
     * JOptionPane message boxes are JDialogs, so they match by title here.
     */
    static Predicate<Window> titled(String title) { return w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()); }

    /** From another thread: waits for the window, then acts on it (act runs off the event thread). */
    static <T> CompletableFuture<T> on(Predicate<Window> p, Function<Window, T> act) { return CompletableFuture.supplyAsync(() -> act.apply(await(p)), BG); }

    /** Like on, for a dialog that only shows something: closes it afterwards with its close box. */
    static <T> CompletableFuture<T> view(String title, Function<Window, T> act) {
        // The finally closes the dialog even when act throws, sending WINDOW_CLOSING on the event
        // thread as a click on the close box would.
        return on(titled(title), w -> {
            try { return act.apply(w); } finally { edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING))); }
        });
    }

    /** Answers the next message box with this title by option value (0: OK / Yes, 1: No); gives its message. */
    static CompletableFuture<String> reply(String title, int value) {
        return on(titled(title), w -> {
            // Takes the first JOptionPane inside the dialog.
            JOptionPane p = find(w, JOptionPane.class, x -> true);
            // A JOptionPane dialog closes when its value changes. Setting 0 (YES_OPTION, equal to
            // OK_OPTION) on the event thread answers the box. The message is read at once on this
            // thread.
            SwingUtilities.invokeLater(() -> p.setValue(value));
            return String.valueOf(p.getMessage());
        });
    }

    static CompletableFuture<String> reply(String title) { return reply(title, 0); }

    /**
     * A 40 s bound keeps a dialog that never appears from hanging past the class timeout.
     */
    static <T> T get(CompletableFuture<T> f) throws Exception { return f.get(40, TimeUnit.SECONDS); }

    /**
     * Collects every descendant of the type, depth first. A matching container is added and also
     * searched.
     */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> r = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) r.add(type.cast(k));
            if (k instanceof Container) r.addAll(all((Container) k, type));
        }
        return r;
    }
}
