/* Stand-in for IntelliJ IDEA's editor implementation (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor.impl;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.idea.PluginXml;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.*;
import java.awt.event.*;
import java.util.List;
import java.util.function.Supplier;
import javax.swing.*;
import javax.swing.text.BadLocationException;

/**
 * A text area bound both ways to a Document, in a scroll pane whose row header is the gutter (line numbers and
 * line marker icons; a click calls the marker's navigation handler). Ctrl+Space shows completion; the
 * keyboard shortcuts of plugin.xml's actions run them with this editor in the data context.
 */
public class EditorImpl implements EditorEx {
    private final Document document;
    private final Project project;
    private final JTextArea area = new JTextArea();
    private final JScrollPane scroll = new JScrollPane(area);
    private final Gutter gutter = new Gutter();
    private final EditorSettings settings = new EditorSettings(this::settingsChanged);
    private final CaretModel caretModel = new CaretModel(area);
    private final ScrollingModel scrollingModel = new ScrollingModel(area);
    private final Timer markerTimer = new Timer(300, e -> refreshLineMarkers());
    private final DocumentListener listener = new DocumentListener() {
        public void documentChanged(DocumentEvent e) {
            if (SwingUtilities.isEventDispatchThread()) apply(e);
            else SwingUtilities.invokeLater(() -> apply(null));
        }
    };
    private boolean syncing;
    private List<LineMarkerInfo<?>> markers = List.of();
    private Supplier<List<LineMarkerInfo<?>>> markerSource;
    private Popup popup;
    private JList<LookupElement> lookup;

    public EditorImpl(Document document, Project project) {
        this.document = document;
        this.project = project;
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        area.setTabSize(4);
        area.setText(document.getText());
        area.setCaretPosition(0);
        area.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                if (!syncing) edit(() -> document.insertString(e.getOffset(), text(e.getOffset(), e.getLength())));
            }

            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                if (!syncing) edit(() -> document.deleteString(e.getOffset(), e.getOffset() + e.getLength()));
            }

            public void changedUpdate(javax.swing.event.DocumentEvent e) {}
        });
        document.addDocumentListener(listener);
        scroll.setRowHeaderView(gutter);
        markerTimer.setRepeats(false);
        installKeys();
    }

    public Document getDocument() { return document; }

    public Project getProject() { return project; }

    public JComponent getComponent() { return scroll; }

    public JComponent getContentComponent() { return area; }

    public CaretModel getCaretModel() { return caretModel; }

    public ScrollingModel getScrollingModel() { return scrollingModel; }

    public EditorSettings getSettings() { return settings; }

    public void setHighlighter(EditorHighlighter highlighter) {}

    public void setViewer(boolean viewer) { area.setEditable(!viewer); }

    /** Stand-in hook: where the gutter's markers come from; asked now, after edits and after a marker click. */
    public void setLineMarkerSource(Supplier<List<LineMarkerInfo<?>>> source) {
        markerSource = source;
        refreshLineMarkers();
    }

    public void refreshLineMarkers() {
        if (markerSource == null) return;
        markers = markerSource.get();
        gutter.revalidate();
        gutter.repaint();
    }

    public void release() {
        document.removeDocumentListener(listener);
        markerTimer.stop();
        hideLookup();
    }

    private String text(int offset, int length) {
        try {
            return area.getDocument().getText(offset, length);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void edit(Runnable r) {
        syncing = true;
        try { r.run(); } finally { syncing = false; }
    }

    /** Takes a Document change into the text area: the change itself when the two agree, else the whole text. */
    private void apply(DocumentEvent e) {
        if (markerSource != null) markerTimer.restart();
        gutter.revalidate();
        if (syncing) return;
        edit(() -> {
            if (e != null && area.getDocument().getLength() == document.getTextLength() - e.getNewLength() + e.getOldLength())
                area.replaceRange(e.getNewFragment().toString(), e.getOffset(), e.getOffset() + e.getOldLength());
            else if (!area.getText().equals(document.getText())) {
                int c = area.getCaretPosition();
                area.setText(document.getText());
                area.setCaretPosition(Math.min(c, area.getDocument().getLength()));
            }
        });
    }

    private void settingsChanged() {
        area.setLineWrap(settings.isUseSoftWraps());
        area.setWrapStyleWord(true);
        gutter.revalidate();
        gutter.repaint();
    }

    private static Action swingAction(Runnable r) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) { r.run(); }
        };
    }

    private void installKeys() {
        InputMap im = area.getInputMap();
        ActionMap am = area.getActionMap();
        im.put(KeyStroke.getKeyStroke("ctrl SPACE"), "completion");
        am.put("completion", swingAction(this::showCompletion));
        PluginXml.actions().forEach((id, a) -> {
            for (KeyStroke k : PluginXml.shortcuts(id)) im.put(k, id);
            am.put(id, swingAction(() -> ActionManager.getInstance().perform(a,
                    new DataContext().put(CommonDataKeys.EDITOR, this).put(CommonDataKeys.PROJECT, project))));
        });
        area.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (popup == null) return;
                int code = e.getKeyCode(), i = lookup.getSelectedIndex();
                if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) {
                    i += code == KeyEvent.VK_UP ? -1 : 1;
                    if (i >= 0 && i < lookup.getModel().getSize()) {
                        lookup.setSelectedIndex(i);
                        lookup.ensureIndexIsVisible(i);
                    }
                } else if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB) {
                    LookupElement l = lookup.getSelectedValue();
                    hideLookup();
                    if (l != null) chooseLookup(l);
                } else if (code == KeyEvent.VK_ESCAPE) hideLookup();
                else return;
                e.consume();
            }

            public void keyReleased(KeyEvent e) {
                if (popup != null && (Character.isJavaIdentifierPart(e.getKeyChar()) || e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
                    showCompletion();
            }
        });
        area.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { hideLookup(); }
        });
    }

    private int wordStart(int offset) {
        String t = document.getText();
        int s = offset;
        while (s > 0 && Character.isJavaIdentifierPart(t.charAt(s - 1))) s--;
        return s;
    }

    /** Asks the completion contributors for the word before the caret; shows them in a popup list and returns them. */
    public List<LookupElement> showCompletion() {
        hideLookup();
        int offset = area.getCaretPosition();
        PsiFile file = project == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(document);
        PsiElement position = file == null ? null : file.findElementAt(Math.max(0, offset - 1));
        CompletionParameters parameters = new CompletionParameters(position != null ? position : file, this);
        CompletionResultSet result = new CompletionResultSet(document.getText().substring(wordStart(offset), offset));
        for (CompletionContributor c : PluginXml.<CompletionContributor>instances("completion.contributor", "implementationClass"))
            c.fillCompletionVariants(parameters, result);
        List<LookupElement> items = result.getElements();
        if (items.isEmpty() || !area.isShowing()) return items;
        lookup = new JList<>(items.toArray(new LookupElement[0]));
        lookup.setFocusable(false);
        lookup.setSelectedIndex(0);
        lookup.setVisibleRowCount(Math.min(10, items.size()));
        lookup.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                LookupElement l = lookup.getSelectedValue();
                hideLookup();
                if (l != null) chooseLookup(l);
            }
        });
        Point p;
        try {
            Rectangle r = area.modelToView2D(offset).getBounds();
            p = new Point(r.x, r.y + r.height);
        } catch (BadLocationException e) {
            p = new Point(0, 0);
        }
        SwingUtilities.convertPointToScreen(p, area);
        popup = PopupFactory.getSharedInstance().getPopup(area, new JScrollPane(lookup), p.x, p.y);
        popup.show();
        return items;
    }

    private void hideLookup() {
        if (popup != null) popup.hide();
        popup = null;
    }

    /** Replaces the word before the caret with the item's lookup string, then calls its insert handler. */
    public void chooseLookup(LookupElement item) {
        int offset = area.getCaretPosition(), start = wordStart(offset);
        String s = item.getLookupString();
        int[] end = new int[1];
        ApplicationManager.getApplication().runWriteAction(() -> {
            document.replaceString(start, offset, s);
            int before = document.getTextLength();
            item.handleInsert(new InsertionContext(this, start, start + s.length()));
            end[0] = start + s.length() + document.getTextLength() - before;
        });
        caretModel.moveToOffset(end[0]);
    }

    private Rectangle lineRect(int line) {
        try {
            return area.modelToView2D(area.getLineStartOffset(line)).getBounds();
        } catch (BadLocationException | NullPointerException e) {
            return null;
        }
    }

    private int lineOf(LineMarkerInfo<?> m) {
        try {
            return area.getLineOfOffset(Math.min(m.startOffset, area.getDocument().getLength()));
        } catch (BadLocationException e) {
            return -1;
        }
    }

    /** Line numbers and the marker icons left of the text. */
    private class Gutter extends JComponent {
        Gutter() {
            ToolTipManager.sharedInstance().registerComponent(this);
            addMouseListener(new MouseAdapter() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                public void mouseClicked(MouseEvent e) {
                    LineMarkerInfo m = markerAt(e);
                    if (m == null || m.getNavigationHandler() == null) return;
                    ((GutterIconNavigationHandler) m.getNavigationHandler()).navigate(e, m.getElement());
                    refreshLineMarkers();
                }
            });
        }

        private int iconWidth() { return settings.isLineMarkerAreaShown() ? 20 : 0; }

        private int numberWidth() {
            return settings.isLineNumbersShown() ? area.getFontMetrics(area.getFont()).stringWidth(String.valueOf(area.getLineCount())) + 12 : 0;
        }

        public Dimension getPreferredSize() { return new Dimension(iconWidth() + numberWidth() + 2, area.getPreferredSize().height); }

        private LineMarkerInfo<?> markerAt(MouseEvent e) {
            if (e.getX() >= iconWidth()) return null;
            for (LineMarkerInfo<?> m : markers) {
                Rectangle r = lineRect(lineOf(m));
                if (r != null && e.getY() >= r.y && e.getY() < r.y + r.height) return m;
            }
            return null;
        }

        public String getToolTipText(MouseEvent e) {
            LineMarkerInfo<?> m = markerAt(e);
            return m == null ? null : m.getLineMarkerTooltip();
        }

        protected void paintComponent(Graphics g) {
            g.setColor(new Color(0xF2F2F2));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(area.getFont());
            FontMetrics fm = g.getFontMetrics();
            int nw = numberWidth(), iw = iconWidth();
            if (nw > 0) {
                g.setColor(Color.GRAY);
                for (int i = 0; i < area.getLineCount(); i++) {
                    Rectangle r = lineRect(i);
                    if (r == null) continue;
                    String s = String.valueOf(i + 1);
                    g.drawString(s, iw + nw - 6 - fm.stringWidth(s), r.y + fm.getAscent());
                }
            }
            if (iw > 0) {
                for (LineMarkerInfo<?> m : markers) {
                    Rectangle r = lineRect(lineOf(m));
                    if (r == null) continue;
                    g.setColor(new Color(0xCFE0F5));
                    g.fillRoundRect(1, r.y + 1, 18, r.height - 2, 6, 6);
                    if (m.getIcon() != null) m.getIcon().paintIcon(this, g, 2, r.y + (r.height - m.getIcon().getIconHeight()) / 2);
                }
            }
        }
    }
}
