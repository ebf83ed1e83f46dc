/* Stand-in for IntelliJ IDEA's Java PSI file (plain form over JavaParser, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.JavaElements.*;

import java.lang.ref.WeakReference;
import java.util.*;

/**
 * A Java file parsed by JavaParser from its text. One wrapper per node. An edit replaces a stretch of the
 * text, parses it again and moves every wrapper onto its node in the new tree (found by kind and shifted
 * offsets), so wrappers stay the same objects and offsets stay exact; the text goes into the Document
 * when the write action ends.
 */
public class JavaFileImpl extends PsiFileBase implements PsiJavaFile {
    private static final JavaParser PARSER = new JavaParser(new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17));
    String text;
    CompilationUnit cu;
    private int[] lines;
    final Map<Node, JavaElement> wrappers = new IdentityHashMap<>();
    final List<WeakReference<DocTagImpl>> tags = new ArrayList<>();
    private final ImportListImpl importList = new ImportListImpl(this);

    public JavaFileImpl(Project project, VirtualFile vf, Document doc, String name, String text) {
        super(project, vf, doc, name);
        this.text = text;
        parse();
    }

    private void parse() {
        synchronized (PARSER) {
            cu = PARSER.parse(text).getResult().orElseGet(CompilationUnit::new);
        }
        List<Integer> starts = new ArrayList<>(List.of(0));
        for (int i = 0; i < text.length(); i++) if (text.charAt(i) == '\n') starts.add(i + 1);
        lines = starts.stream().mapToInt(Integer::intValue).toArray();
    }

    // ---- offsets ----

    private int offset(Position p) {
        return p.line - 1 < lines.length ? Math.min(text.length(), lines[p.line - 1] + p.column - 1) : text.length();
    }

    int start(Node n) { return n.getBegin().map(this::offset).orElse(-1); }

    int end(Node n) { return n.getEnd().map(p -> Math.min(text.length(), offset(p) + 1)).orElse(-1); }

    String text(int s, int e) { return s < 0 || e < s ? "" : text.substring(s, e); }

    int lineStart(int off) { return text.lastIndexOf('\n', off - 1) + 1; }

    int lineEnd(int off) {
        int i = text.indexOf('\n', off);
        return i < 0 ? text.length() : i;
    }

    /** The whitespace before the offset on its line, or "" when something else stands there. */
    String indentAt(int off) {
        String before = text.substring(lineStart(off), off);
        return before.isBlank() ? before : "";
    }

    static String reindent(String t, String from, String to) {
        String[] ls = t.split("\n", -1);
        StringBuilder b = new StringBuilder(ls[0]);
        for (int i = 1; i < ls.length; i++) {
            String l = ls[i];
            b.append('\n');
            if (l.isBlank()) continue;
            b.append(to).append(l.startsWith(from) ? l.substring(from.length()) : l.stripLeading());
        }
        return b.toString();
    }

    // ---- wrappers ----

    JavaElement wrap(Node n) {
        if (n == null) return null;
        JavaElement w = wrappers.get(n);
        if (w == null && (w = JavaElements.create(this, n)) != null) wrappers.put(n, w);
        return w;
    }

    /** The nearest enclosing node that has a wrapper; the file at the top. */
    PsiElement parentOf(Node n) {
        for (Node p = n.getParentNode().orElse(null); p != null; p = p.getParentNode().orElse(null)) {
            if (p instanceof CompilationUnit) return this;
            PsiElement w = wrap(p);
            if (w != null) return w;
        }
        return this;
    }

    private List<Node> allNodes() {
        List<Node> all = new ArrayList<>();
        cu.walk(Node.TreeTraversal.PREORDER, all::add);
        all.addAll(cu.getAllContainedComments());
        return all;
    }

    /** The outermost node of the kind that starts at the offset. */
    <T extends Node> T nodeAt(Class<T> kind, int start) {
        for (Node n : allNodes()) if (kind.isInstance(n) && start(n) == start) return kind.cast(n);
        return null;
    }

    // ---- the edit ----

    /** Replaces text [s, e) with r, parses again and moves the wrappers; a wrapper whose node was removed becomes invalid. */
    void replace(int s, int e, String r) {
        Map<JavaElement, int[]> old = new IdentityHashMap<>();
        wrappers.forEach((n, w) -> old.put(w, new int[]{start(n), end(n)}));
        text = text.substring(0, s) + r + text.substring(e);
        parse();
        Map<String, Node> index = new HashMap<>();
        for (Node n : allNodes()) index.putIfAbsent(n.getClass().getName() + ":" + start(n) + ":" + end(n), n);
        wrappers.clear();
        old.forEach((w, range) -> {
            Node found = null;
            if (!(e > s && range[0] >= s && range[1] <= e)) {
                outer:
                for (int ns : moved(range[0], s, e, r.length(), true))
                    for (int ne : moved(range[1], s, e, r.length(), false))
                        if ((found = index.get(w.node.getClass().getName() + ":" + ns + ":" + ne)) != null) break outer;
            }
            w.node = found;
            if (found != null) wrappers.put(found, w);
        });
        for (Iterator<WeakReference<DocTagImpl>> it = tags.iterator(); it.hasNext(); ) {
            DocTagImpl t = it.next().get();
            if (t == null || t.start < 0) { it.remove(); continue; }
            if (e > s && t.start >= s && t.end <= e) { t.start = t.end = -1; it.remove(); continue; }
            t.start = moved(t.start, s, e, r.length(), true)[0];
            t.end = moved(t.end, s, e, r.length(), false)[0];
        }
        markChanged();
    }

    /** Where an old offset may be after the edit (two places when the text was inserted right at it). */
    private static int[] moved(int x, int s, int e, int len, boolean isStart) {
        int delta = len - (e - s);
        if (x < s) return new int[]{x};
        if (x == s && e == s) return new int[]{x, x + delta};
        if (x == s) return new int[]{isStart ? s : s + len};
        if (x >= e) return new int[]{x + delta};
        return new int[]{isStart ? s : s + len};
    }

    /** Removes [s, e); whole lines when only blanks share them, else the following blanks too. */
    void delete(int s, int e, boolean wholeLines) {
        if (wholeLines) {
            int ls = lineStart(s);
            if (text.substring(ls, s).isBlank()) s = ls;
            int le = lineEnd(e);
            if (text.substring(e, le).isBlank()) e = Math.min(text.length(), le + 1);
        } else {
            while (e < text.length() && Character.isWhitespace(text.charAt(e))) e++;
        }
        replace(s, e, "");
    }

    // ---- PsiJavaFile ----

    public String getText() { return text; }

    @Override
    public Language getLanguage() { return JavaLanguage.INSTANCE; }

    public PsiClass[] getClasses() {
        return cu.getTypes().stream().map(t -> (PsiClass) wrap(t)).toArray(PsiClass[]::new);
    }

    public String getPackageName() {
        return cu.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
    }

    public PsiImportList getImportList() { return importList; }

    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> kids = new ArrayList<>();
        kids.add(importList);
        kids.addAll(Arrays.asList(getClasses()));
        return kids.toArray(PsiElement[]::new);
    }

    @Override
    public PsiElement add(PsiElement element) {
        if (element instanceof PsiImportStatement) return importList.add(element);
        return super.add(element);
    }

    /** Every class of the file, nested ones too. */
    public List<PsiClass> allClasses() {
        List<PsiClass> out = new ArrayList<>();
        for (Node n : allNodes()) if (n instanceof TypeDeclaration) out.add((PsiClass) wrap(n));
        return out;
    }

    List<ImportDeclaration> imports() { return cu.getImports(); }
}
