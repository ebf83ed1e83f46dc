/* Stand-in for IntelliJ IDEA's JBCefBrowser (plain form, written from the plugin's callers): no Chromium here. */
package com.intellij.ui.jcef;

import org.cef.browser.CefBrowser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Shows the page the URL serves as HTML in a JEditorPane; a single-page app's hash route {@code …/#/route?query}
 * is asked for as {@code …/route?query}, in place of the page's script router. Links and form submits load the
 * next page in the same pane; after each load the load handlers hear loading is done.
 */
public class JBCefBrowser {
    private final JEditorPane pane = new JEditorPane();
    private final JScrollPane component = new JScrollPane(pane);
    private final JBCefClient client = new JBCefClient();

    public JBCefBrowser(String url) {
        pane.setEditable(false);
        pane.setContentType("text/html");
        ((HTMLEditorKit) pane.getEditorKit()).setAutoFormSubmission(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                boolean post = e instanceof FormSubmitEvent && ((FormSubmitEvent) e).getMethod() == FormSubmitEvent.MethodType.POST;
                load(e.getURL().toString(), post ? ((FormSubmitEvent) e).getData() : null);
            }
        });
        load(url, null);
    }

    /** Loads the address in the background, posting the form data unless it is null. */
    private void load(String url, String formData) {
        String address = url.replaceFirst("/#/", "/");
        Thread t = new Thread(() -> {
            String html;
            URL base = null;
            try {
                base = new URL(address);
                URLConnection c = base.openConnection();
                if (formData != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) { out.write(formData.getBytes(StandardCharsets.UTF_8)); }
                }
                try (InputStream in = c.getInputStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            } catch (Exception e) {
                html = "<html><body>Cannot load " + address + ": " + e + "</body></html>";
            }
            String page = html;
            URL pageBase = base;
            SwingUtilities.invokeLater(() -> {
                HTMLDocument doc = (HTMLDocument) pane.getEditorKit().createDefaultDocument();
                if (pageBase != null) doc.setBase(pageBase);
                pane.setDocument(doc);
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
