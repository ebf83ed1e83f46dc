/* Stand-in for IntelliJ IDEA's JBCefClient (plain form, written from the plugin's callers). */
package com.intellij.ui.jcef;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefLoadHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JBCefClient {
    private final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();
    private boolean loaded;

    JBCefClient() {}

    /** A handler added after the page has loaded hears of it at once. */
    public void addLoadHandler(CefLoadHandler handler, CefBrowser browser) {
        loadHandlers.add(handler);
        if (loaded) handler.onLoadingStateChange(browser, false, false, false);
    }

    void loaded(CefBrowser browser) {
        loaded = true;
        for (CefLoadHandler h : loadHandlers) h.onLoadingStateChange(browser, false, false, false);
    }
}
