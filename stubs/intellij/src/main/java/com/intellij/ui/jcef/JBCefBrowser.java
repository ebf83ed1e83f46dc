/* Stand-in for IntelliJ IDEA's JBCefBrowser (plain form, written from the plugin's callers): no Chromium here. */
package com.intellij.ui.jcef;

import org.cef.browser.CefBrowser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** Shows the page the URL serves as HTML in a JEditorPane; once loaded, the load handlers hear loading is done. */
public class JBCefBrowser {
    private final JEditorPane pane = new JEditorPane();
    private final JScrollPane component = new JScrollPane(pane);
    private final JBCefClient client = new JBCefClient();

    public JBCefBrowser(String url) {
        pane.setEditable(false);
        pane.setContentType("text/html");
        Thread t = new Thread(() -> {
            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                html = "<html><body>Cannot load " + url + ": " + e + "</body></html>";
            }
            String page = html;
            SwingUtilities.invokeLater(() -> {
                pane.setText(page);
                pane.setCaretPosition(0);
                client.loaded(null);
            });
        }, "JBCefBrowser load");
        t.setDaemon(true);
        t.start();
    }

    public JComponent getComponent() { return component; }

    public JBCefClient getJBCefClient() { return client; }

    /** No Chromium browser behind this stand-in. */
    public CefBrowser getCefBrowser() { return null; }

    public void dispose() {}
}
