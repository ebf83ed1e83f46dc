/* Stand-in for IntelliJ IDEA's XML PSI (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.xml.*;

import java.util.*;

/**
 * An XML file read by a small parser that keeps the text as written: the prolog (XML declaration and
 * DOCTYPE) verbatim, each start tag as written until it is changed, text, comments and CDATA as raw markup.
 * Nothing external (no DTD) is loaded. Edits change the tree; the write action's end prints it back.
 */
public class XmlFileImpl extends PsiFileBase implements XmlFile {
    private final String prolog, epilog;
    private final XmlTagImpl root;
    /** DOM file elements made for this file, by root interface (see DomManager). */
    public final Map<Class<?>, Object> domFiles = new HashMap<>();

    /** @throws IllegalArgumentException when the text is not well-formed XML */
    public XmlFileImpl(Project project, VirtualFile vf, Document doc, String name) {
        super(project, vf, doc, name);
        String t = doc.getText();
        int p = skipProlog(t);
        prolog = t.substring(0, p);
        int[] pos = {p};
        root = XmlTagImpl.parse(this, null, t, pos);
        epilog = t.substring(pos[0]);
    }

    private static int skipProlog(String t) {
        int p = 0;
        while (true) {
            while (p < t.length() && (Character.isWhitespace(t.charAt(p)) || t.charAt(p) == '\uFEFF')) p++;
            if (t.startsWith("<?", p)) p = XmlTagImpl.after(t, p, "?>");
            else if (t.startsWith("<!--", p)) p = XmlTagImpl.after(t, p, "-->");
            else if (t.startsWith("<!DOCTYPE", p)) {
                int depth = 0;
                for (; p < t.length(); p++) {
                    char c = t.charAt(p);
                    if (c == '[') depth++;
                    else if (c == ']') depth--;
                    else if (c == '>' && depth == 0) break;
                }
                p++;
            } else if (p < t.length() && t.charAt(p) == '<') return p;
            else throw new IllegalArgumentException("no root tag");
        }
    }

    public XmlTag getRootTag() { return root; }

    public String getText() {
        StringBuilder b = new StringBuilder(prolog);
        root.print(b);
        return b.append(epilog).toString();
    }

    @Override
    public PsiElement[] getChildren() { return new PsiElement[]{root}; }

    void changed() { markChanged(); }

    boolean isCurrent() {
        return vfile == null || vfile.isValid() && PsiManager.getInstance(project).findFile(vfile) == this;
    }

    /** A tag: name, attributes in order, children as raw markup strings and tags. */
    public static final class XmlTagImpl extends PsiElementBase implements XmlTag {
        private final XmlFileImpl file;
        private XmlTagImpl parent;
        private String name, rawStart;
        private final List<String[]> attributes = new ArrayList<>();
        private List<Object> children = new ArrayList<>();
        private boolean empty;
        /** DOM proxies of this tag, by interface (see DomManager). */
        public final Map<Class<?>, Object> dom = new HashMap<>();

        private XmlTagImpl(XmlFileImpl file, XmlTagImpl parent, String name) {
            this.file = file;
            this.parent = parent;
            this.name = name;
        }

        static int after(String t, int p, String end) {
            int i = t.indexOf(end, p);
            if (i < 0) throw new IllegalArgumentException("unclosed " + end);
            return i + end.length();
        }

        private static int name(String t, int p) {
            int s = p;
            while (p < t.length() && !Character.isWhitespace(t.charAt(p)) && "/>=".indexOf(t.charAt(p)) < 0) p++;
            if (p == s || !(Character.isLetter(t.charAt(s)) || t.charAt(s) == '_' || t.charAt(s) == ':'))
                throw new IllegalArgumentException("bad name at " + s);
            return p;
        }

        private static int ws(String t, int p) {
            while (p < t.length() && Character.isWhitespace(t.charAt(p))) p++;
            return p;
        }

        static XmlTagImpl parse(XmlFileImpl file, XmlTagImpl parent, String t, int[] pos) {
            int start = pos[0], p = start + 1, e = name(t, p);
            XmlTagImpl tag = new XmlTagImpl(file, parent, t.substring(p, e));
            p = e;
            while (true) {
                p = ws(t, p);
                if (t.startsWith("/>", p)) { tag.empty = true; p += 2; break; }
                if (p < t.length() && t.charAt(p) == '>') { p++; break; }
                e = name(t, p);
                String an = t.substring(p, e);
                p = ws(t, e);
                if (p >= t.length() || t.charAt(p) != '=') throw new IllegalArgumentException("bad attribute " + an);
                p = ws(t, p + 1);
                char q = p < t.length() ? t.charAt(p) : 0;
                if (q != '"' && q != '\'') throw new IllegalArgumentException("unquoted attribute " + an);
                int ve = t.indexOf(q, p + 1);
                if (ve < 0) throw new IllegalArgumentException("unclosed attribute " + an);
                tag.attributes.add(new String[]{an, unescape(t.substring(p + 1, ve))});
                p = ve + 1;
            }
            tag.rawStart = t.substring(start, p);
            while (!tag.empty) {
                if (p >= t.length()) throw new IllegalArgumentException("unclosed tag " + tag.name);
                if (t.startsWith("</", p)) {
                    e = name(t, p + 2);
                    if (!t.substring(p + 2, e).equals(tag.name)) throw new IllegalArgumentException("mismatched </" + t.substring(p + 2, e) + ">");
                    p = ws(t, e);
                    if (p >= t.length() || t.charAt(p) != '>') throw new IllegalArgumentException("bad end tag");
                    p++;
                    break;
                }
                int s = p;
                if (t.startsWith("<!--", p)) p = after(t, p, "-->");
                else if (t.startsWith("<![CDATA[", p)) p = after(t, p, "]]>");
                else if (t.startsWith("<?", p)) p = after(t, p, "?>");
                else if (t.charAt(p) == '<') {
                    pos[0] = p;
                    tag.children.add(parse(file, tag, t, pos));
                    p = pos[0];
                    continue;
                } else {
                    p = t.indexOf('<', p);
                    if (p < 0) p = t.length();
                }
                tag.children.add(t.substring(s, p));
            }
            pos[0] = p;
            return tag;
        }

        static String unescape(String s) {
            if (s.indexOf('&') < 0) return s;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                int semi = s.charAt(i) == '&' ? s.indexOf(';', i) : -1;
                if (semi < 0) { b.append(s.charAt(i)); continue; }
                String ent = s.substring(i + 1, semi);
                switch (ent) {
                    case "lt": b.append('<'); break;
                    case "gt": b.append('>'); break;
                    case "amp": b.append('&'); break;
                    case "quot": b.append('"'); break;
                    case "apos": b.append('\''); break;
                    default:
                        if (ent.startsWith("#x")) b.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
                        else if (ent.startsWith("#")) b.appendCodePoint(Integer.parseInt(ent.substring(1)));
                        else b.append('&').append(ent).append(';');
                }
                i = semi;
            }
            return b.toString();
        }

        private static String escape(String s, boolean attribute) {
            s = s.replace("&", "&amp;").replace("<", "&lt;");
            return attribute ? s.replace("\"", "&quot;") : s.replace("]]>", "]]&gt;");
        }

        void print(StringBuilder b) {
            if (rawStart != null) b.append(rawStart);
            else {
                b.append('<').append(name);
                for (String[] a : attributes) b.append(' ').append(a[0]).append("=\"").append(escape(a[1], true)).append('"');
                b.append(empty ? "/>" : ">");
            }
            if (empty) return;
            printChildren(b);
            b.append("</").append(name).append('>');
        }

        private void printChildren(StringBuilder b) {
            for (Object c : children) {
                if (c instanceof XmlTagImpl) ((XmlTagImpl) c).print(b);
                else b.append(c);
            }
        }

        private void changed() {
            rawStart = null;
            file.changed();
        }

        public String getName() { return name; }

        public void setName(String name) {
            this.name = name;
            changed();
        }

        public XmlAttribute getAttribute(String name) {
            for (String[] a : attributes) if (a[0].equals(name)) return new XmlAttributeImpl(this, name);
            return null;
        }

        public String getAttributeValue(String name) {
            for (String[] a : attributes) if (a[0].equals(name)) return a[1];
            return null;
        }

        public XmlAttribute setAttribute(String name, String value) {
            String[] found = null;
            for (String[] a : attributes) if (a[0].equals(name)) found = a;
            if (value == null) {
                if (found != null) attributes.remove(found);
            } else if (found != null) found[1] = value;
            else attributes.add(new String[]{name, value});
            changed();
            return value == null ? null : new XmlAttributeImpl(this, name);
        }

        public XmlTagValue getValue() {
            return new XmlTagValue() {
                public String getText() {
                    StringBuilder b = new StringBuilder();
                    printChildren(b);
                    return b.toString();
                }

                public void setText(String text) { setValueText(text); }
            };
        }

        /** Markup that parses becomes the content as it is; other text is escaped. */
        public void setValueText(String text) {
            List<Object> content;
            try {
                int[] pos = {0};
                XmlTagImpl wrapper = parse(file, this, "<x>" + text + "</x>", pos);
                content = wrapper.children;
                for (Object c : content) if (c instanceof XmlTagImpl) ((XmlTagImpl) c).parent = this;
            } catch (RuntimeException notMarkup) {
                content = new ArrayList<>(List.of(escape(text, false)));
            }
            children = content;
            if (empty) rawStart = null;
            empty = false;
            file.changed();
        }

        public XmlTag[] getSubTags() {
            return children.stream().filter(c -> c instanceof XmlTagImpl).toArray(XmlTag[]::new);
        }

        public XmlTag[] findSubTags(String name) {
            return Arrays.stream(getSubTags()).filter(t -> t.getName().equals(name)).toArray(XmlTag[]::new);
        }

        private String indent() {
            if (parent == null) return "";
            int i = parent.children.indexOf(this);
            Object before = i > 0 ? parent.children.get(i - 1) : null;
            if (!(before instanceof String) || !((String) before).isBlank()) return "";
            String s = (String) before;
            return s.substring(s.lastIndexOf('\n') + 1);
        }

        /** A new empty child tag after the last child tag, on its own line with the siblings' indent. */
        public XmlTagImpl addSubTag(String childName) {
            XmlTagImpl child = new XmlTagImpl(file, this, childName);
            child.empty = true;
            int last = -1;
            for (int i = 0; i < children.size(); i++) if (children.get(i) instanceof XmlTagImpl) last = i;
            String sep = "\n" + indent() + "    ";
            if (last >= 0) {
                Object before = last > 0 ? children.get(last - 1) : null;
                sep = before instanceof String && ((String) before).isBlank() && ((String) before).contains("\n") ? (String) before : "\n" + ((XmlTagImpl) children.get(last)).indent();
                children.addAll(last + 1, List.of(sep, child));
            } else {
                if (empty) { empty = false; rawStart = null; children = new ArrayList<>(); }
                int at = !children.isEmpty() && children.get(children.size() - 1) instanceof String
                        && ((String) children.get(children.size() - 1)).isBlank() ? children.size() - 1 : children.size();
                if (at == children.size()) children.add("\n" + indent());
                children.addAll(at, List.of(sep, child));
            }
            file.changed();
            return child;
        }

        @Override
        public void delete() {
            if (parent == null) throw unsupported("delete of the root tag");
            List<Object> sib = parent.children;
            int i = sib.indexOf(this);
            if (i > 0 && sib.get(i - 1) instanceof String && ((String) sib.get(i - 1)).isBlank()) {
                sib.remove(i - 1);
                i--;
            }
            sib.remove(i);
            parent = null;
            file.changed();
        }

        private boolean attached() {
            XmlTagImpl t = this;
            while (t.parent != null) t = t.parent;
            return t == file.root;
        }

        public Project getProject() { return file.getProject(); }

        public PsiFile getContainingFile() { return file; }

        public PsiElement getParent() { return parent != null ? parent : file; }

        @Override
        public PsiElement[] getChildren() { return getSubTags(); }

        public String getText() {
            StringBuilder b = new StringBuilder();
            print(b);
            return b.toString();
        }

        public TextRange getTextRange() { return null; }

        public boolean isValid() { return attached() && file.isCurrent(); }

        @Override
        public String toString() { return "XmlTag:" + name; }
    }

    static final class XmlAttributeImpl extends PsiElementBase implements XmlAttribute {
        private final XmlTagImpl tag;
        private final String name;

        XmlAttributeImpl(XmlTagImpl tag, String name) { this.tag = tag; this.name = name; }

        public String getName() { return name; }

        public String getValue() { return tag.getAttributeValue(name); }

        public void setValue(String value) { tag.setAttribute(name, value); }

        @Override
        public void delete() { tag.setAttribute(name, null); }

        public Project getProject() { return tag.getProject(); }

        public PsiFile getContainingFile() { return tag.getContainingFile(); }

        public PsiElement getParent() { return tag; }

        public String getText() { return name + "=\"" + getValue() + "\""; }

        public TextRange getTextRange() { return null; }

        public boolean isValid() { return tag.isValid() && getValue() != null; }
    }
}
