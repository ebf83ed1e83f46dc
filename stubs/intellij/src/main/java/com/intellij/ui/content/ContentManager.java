/* Stand-in for IntelliJ IDEA's ContentManager (plain form, written from the plugin's callers). */
package com.intellij.ui.content;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A tool window's contents; its component shows the first one added. */
public class ContentManager {
    private final List<Content> contents = new ArrayList<>();
    private final JPanel component = new JPanel(new CardLayout());

    public void addContent(Content content) {
        contents.add(content);
        component.add(content.getComponent(), String.valueOf(contents.size()));
    }

    public Content[] getContents() { return contents.toArray(new Content[0]); }

    public JComponent getComponent() { return component; }
}
