package com.dravevik.plugin.idea.devhelper;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Shared test helpers: a project copied into a temporary folder, and answers to modal dialogs. */
public final class TestSupport {
    private TestSupport() {}

    /** Copies example/demo_server and example/demo_web into tmp and opens tmp/demo_server. */
    public static Project openCopy(Path tmp) {
        copy(Path.of("example/demo_server"), tmp.resolve("demo_server"));
        copy(Path.of("example/demo_web"), tmp.resolve("demo_web"));
        return Project.open(tmp.resolve("demo_server").toFile());
    }

    public static void copy(Path from, Path to) {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** From another thread: waits for the next showing modal dialog, then runs act on it on the EDT. */
    public static CompletableFuture<JDialog> onDialog(Consumer<JDialog> act) {
        return CompletableFuture.supplyAsync(() -> {
            for (;;) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        try { // a failed answer closes the dialog, so the code that opened it goes on
                            SwingUtilities.invokeAndWait(() -> {
                                try { act.accept((JDialog) w); } catch (RuntimeException | Error x) { w.dispose(); throw x; }
                            });
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        return (JDialog) w;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            }
        });
    }

    /** Answers the next modal dialog by clicking the button with this text (e.g. "OK", "Yes"). */
    public static CompletableFuture<JDialog> answer(String button) { return onDialog(d -> click(d, button)); }

    /** Clicks the button with this text or tooltip. */
    public static void click(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()) || text.equals(x.getToolTipText()));
        if (b == null) throw new IllegalStateException("no button " + text);
        b.doClick();
    }

    /** First component of the given type under c (depth first) that passes the test. */
    public static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k))) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, test);
                if (t != null) return t;
            }
        }
        return null;
    }

    public interface Step { void run() throws Exception; }

    /** Runs on the EDT and waits; failures come back to the caller. */
    public static void edt(Step r) throws Exception {
        Throwable[] e = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Throwable x) { e[0] = x; } });
        if (e[0] instanceof Exception x) throw x;
        if (e[0] != null) throw (Error) e[0];
    }

    /** Polls (on the EDT) until the condition holds; false after 10 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier c) throws Exception {
        boolean[] ok = new boolean[1];
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            edt(() -> ok[0] = c.getAsBoolean());
            if (ok[0]) return true;
        }
        return false;
    }
}
