/* Stand-in for IntelliJ IDEA's XML PSI (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.xml.*;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.*;

/**
 * An XML file over a javax.xml DOM (no external DTD loaded, CDATA and comments kept, whitespace as
 * written). Tags are views of its elements; edits change the DOM and the write action's end prints it,
 * with the original XML declaration and one line per top-level node (DOCTYPE, comments, root).
 */
public class XmlFileImpl extends PsiFileBase implements XmlFile {
    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();
    private final org.w3c.dom.Document xml;
    private final String head, tail;
    private final Map<Element, XmlTagImpl> tags = new IdentityHashMap<>();
    /** DOM file elements made for this file, by root interface (see DomManager). */
    public final Map<Class<?>, Object> domFiles = new HashMap<>();

    static {
        try {
            FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FACTORY.setValidating(false);
        FACTORY.setCoalescing(false);
        FACTORY.setIgnoringComments(false);
    }

    /** @throws IllegalArgumentException when the text is not well-formed XML */
    public XmlFileImpl(Project project, VirtualFile vf, Document doc, String name) {
        super(project, vf, doc, name);
        String t = doc.getText();
        int s = t.startsWith("\uFEFF") ? 1 : 0, e = s;
        if (t.startsWith("<?xml", s) && t.length() > s + 5 && Character.isWhitespace(t.charAt(s + 5))) e = t.indexOf("?>", s) + 2;
        head = t.substring(0, e);
        tail = t.substring(t.stripTrailing().length());
        xml = parse(t.substring(s));
    }

    static synchronized org.w3c.dom.Document parse(String text) {
        try {
            DocumentBuilder b = FACTORY.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // fatal errors throw, nothing printed
            return b.parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            throw new IllegalArgumentException("not well-formed XML: " + e.getMessage(), e);
        }
    }

    static String print(Node n) {
        LSSerializer s = ((DOMImplementationLS) n.getOwnerDocument().getImplementation()).createLSSerializer();
        s.getDomConfig().setParameter("xml-declaration", false);
        s.setNewLine("\n");
        return s.writeToString(n);
    }

    XmlTagImpl tag(Element e) { return tags.computeIfAbsent(e, k -> new XmlTagImpl(this, k)); }

    public XmlTag getRootTag() { return tag(xml.getDocumentElement()); }

    public String getText() {
        StringBuilder b = new StringBuilder(head);
        for (Node n = xml.getFirstChild(); n != null; n = n.getNextSibling())
            b.append(b.length() > 0 && b.charAt(b.length() - 1) != '\uFEFF' ? "\n" : "").append(print(n).strip());
        return b.append(tail).toString();
    }

    @Override
    public PsiElement[] getChildren() { return new PsiElement[]{getRootTag()}; }

    /** A tag: a view of one DOM element (one view per element per parse). */
    public static final class XmlTagImpl extends PsiElementBase implements XmlTag {
        private final XmlFileImpl file;
        private final Element e;
        /** DOM proxies of this tag, by interface (see DomManager). */
        public final Map<Class<?>, Object> dom = new HashMap<>();

        private XmlTagImpl(XmlFileImpl file, Element e) { this.file = file; this.e = e; }

        private static boolean blank(Node n) { return n != null && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().isBlank(); }

        /** The blank text before n on n's line. */
        private static String indent(Node n) {
            Node p = n.getPreviousSibling();
            return blank(p) ? p.getNodeValue().substring(p.getNodeValue().lastIndexOf('\n') + 1) : "";
        }

        private void changed() { file.markChanged(); }

        public String getName() { return e.getTagName(); }

        public void setName(String name) {
            file.xml.renameNode(e, null, name); // a non-namespace element is renamed in place
            changed();
        }

        public XmlAttribute getAttribute(String name) { return e.hasAttribute(name) ? new XmlAttributeImpl(this, name) : null; }

        public String getAttributeValue(String name) { return e.hasAttribute(name) ? e.getAttribute(name) : null; }

        public XmlAttribute setAttribute(String name, String value) {
            if (value == null) e.removeAttribute(name);
            else e.setAttribute(name, value);
            changed();
            return value == null ? null : new XmlAttributeImpl(this, name);
        }

        public XmlTagValue getValue() {
            return new XmlTagValue() {
                public String getText() {
                    StringBuilder b = new StringBuilder();
                    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) b.append(print(n));
                    return b.toString();
                }
            };
        }

        /** Markup that parses becomes the content as it is; other text is escaped. */
        public void setValueText(String text) {
            while (e.getFirstChild() != null) e.removeChild(e.getFirstChild());
            try {
                for (Node n = parse("<x>" + text + "</x>").getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
                    e.appendChild(file.xml.importNode(n, true));
            } catch (IllegalArgumentException notMarkup) {
                e.appendChild(file.xml.createTextNode(text));
            }
            changed();
        }

        public XmlTag[] getSubTags() {
            List<XmlTag> r = new ArrayList<>();
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) r.add(file.tag((Element) n));
            return r.toArray(XmlTag.EMPTY);
        }

        /** A new empty child tag after the last child tag, on its own line with the siblings' indent. */
        public XmlTagImpl addSubTag(String childName) {
            Element child = file.xml.createElement(childName), last = null;
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) last = (Element) n;
            String sep;
            Node at;
            if (last != null) {
                Node before = last.getPreviousSibling();
                sep = blank(before) && before.getNodeValue().contains("\n") ? before.getNodeValue() : "\n" + indent(last);
                at = last.getNextSibling();
            } else { // the closing tag goes on a line of its own
                sep = "\n" + indent(e) + "    ";
                at = blank(e.getLastChild()) ? e.getLastChild() : e.appendChild(file.xml.createTextNode("\n" + indent(e)));
            }
            e.insertBefore(file.xml.createTextNode(sep), at);
            e.insertBefore(child, at);
            changed();
            return file.tag(child);
        }

        @Override
        public void delete() {
            Node p = e.getParentNode();
            if (!(p instanceof Element)) throw unsupported("delete of the root tag");
            if (blank(e.getPreviousSibling())) p.removeChild(e.getPreviousSibling());
            p.removeChild(e);
            changed();
        }

        public Project getProject() { return file.getProject(); }

        public PsiFile getContainingFile() { return file; }

        public PsiElement getParent() { return e.getParentNode() instanceof Element ? file.tag((Element) e.getParentNode()) : file; }

        @Override
        public PsiElement[] getChildren() { return getSubTags(); }

        public String getText() { return print(e); }

        /**
         * Null here, whereas an IntelliJ tag has its range in the file.
         */
        public TextRange getTextRange() { return null; }

        @Override
        public String toString() { return "XmlTag:" + getName(); }
    }

    static final class XmlAttributeImpl extends PsiElementBase implements XmlAttribute {
        private final XmlTagImpl tag;
        private final String name;

        XmlAttributeImpl(XmlTagImpl tag, String name) { this.tag = tag; this.name = name; }

        public String getValue() { return tag.getAttributeValue(name); }

        @Override
        public void delete() { tag.setAttribute(name, null); }

        public Project getProject() { return tag.getProject(); }

        public PsiFile getContainingFile() { return tag.getContainingFile(); }

        public PsiElement getParent() { return tag; }

        /**
         * Always built with double quotes and the raw value, whereas IntelliJ gives the
         * attribute's source text as written.
         */
        public String getText() { return name + "=\"" + getValue() + "\""; }

        public TextRange getTextRange() { return null; }
    }
}
