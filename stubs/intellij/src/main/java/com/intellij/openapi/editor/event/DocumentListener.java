/* Stand-in for IntelliJ IDEA's DocumentListener (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface DocumentListener extends EventListener {
    default void beforeDocumentChange(DocumentEvent event) {}

    default void documentChanged(DocumentEvent event) {}
}
