/* Stand-in for IntelliJ IDEA's Java PSI elements (plain form over JavaParser, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.*;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.comments.JavadocComment;
import com.github.javaparser.ast.expr.*;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocTag;
import com.intellij.psi.util.MethodSignature;

import java.lang.ref.WeakReference;
import java.util.*;
import java.util.stream.Collectors;

/** The wrappers of JavaParser nodes, one per node of a {@link JavaFileImpl}. */
final class JavaElements {
    /**
     * Only declarations, parameters, annotations, names, Javadoc, imports, literals and
     * expressions inside annotations get a wrapper. Any other node gives null, where IntelliJ has
     * an element for every node down to tokens and whitespace.
     */
    static JavaElement create(JavaFileImpl f, Node n) {
        if (n instanceof TypeDeclaration) return new ClassImpl(f, n);
        if (n instanceof CallableDeclaration) return new MethodImpl(f, n);
        if (n instanceof VariableDeclarator && n.getParentNode().orElse(null) instanceof FieldDeclaration) return new FieldImpl(f, n);
        if (n instanceof Parameter) return new ParameterImpl(f, n);
        if (n instanceof AnnotationExpr) return new AnnotationImpl(f, n);
        if (n instanceof SimpleName) return new IdentifierImpl(f, n);
        if (n instanceof JavadocComment) return new DocCommentImpl(f, n);
        if (n instanceof ImportDeclaration) return new ImportImpl(f, n);
        if (n instanceof LiteralExpr) return new LiteralImpl(f, n);
        if (n instanceof Expression && n.findAncestor(AnnotationExpr.class).isPresent()) return new MemberValueImpl(f, n);
        return null;
    }

    /** A wrapper of one node; the node changes when the file is edited. */
    abstract static class JavaElement extends PsiElementBase {
        final JavaFileImpl file;
        Node node;

        JavaElement(JavaFileImpl file, Node node) { this.file = file; this.node = node; }

        public Project getProject() { return file.getProject(); }

        public PsiFile getContainingFile() { return file; }

        public PsiElement getParent() { return node == null ? null : file.parentOf(node); }

        int textStart() { return file.start(node); }

        public String getText() { return node == null ? "" : file.text(textStart(), file.end(node)); }

        public TextRange getTextRange() { return node == null ? null : new TextRange(textStart(), file.end(node)); }

        @Override
        public Language getLanguage() { return JavaLanguage.INSTANCE; }

        JavaElement w(Node n) { return file.wrap(n); }
    }

    /** Classes, methods and fields: their text and range take in their Javadoc; the text offset is the name's. */
    abstract static class MemberImpl extends JavaElement implements PsiMember, PsiNameIdentifierOwner {
        private ModifierListImpl modifiers;

        MemberImpl(JavaFileImpl f, Node n) { super(f, n); }

        /** The node holding annotations, modifiers and the comment. */
        Node decl() { return node; }

        @Override
        int textStart() { return startWithDoc(decl()); }

        /** Where a declaration starts, its Javadoc taken in. */
        int startWithDoc(Node d) {
            return d.getComment().filter(c -> c instanceof JavadocComment).map(file::start).orElse(file.start(d));
        }

        @Override
        public int getTextOffset() {
            PsiIdentifier id = getNameIdentifier();
            return id != null ? id.getTextRange().getStartOffset() : textStart();
        }

        public PsiModifierList getModifierList() {
            if (modifiers == null) modifiers = new ModifierListImpl(this);
            return modifiers;
        }

        public PsiClass getContainingClass() {
            Node p = decl().getParentNode().orElse(null);
            return p instanceof TypeDeclaration ? (PsiClass) w(p) : null;
        }

        public PsiDocComment getDocComment() {
            return decl().getComment().filter(c -> c instanceof JavadocComment).map(c -> (PsiDocComment) w(c)).orElse(null);
        }

        /** A Javadoc goes before the member; an annotation to the front of its modifier list. */
        @Override
        public PsiElement addBefore(PsiElement element, PsiElement anchor) {
            if (element instanceof PsiAnnotation) return getModifierList().addAfter(element, null);
            if (!(element instanceof DocCommentImpl)) return super.addBefore(element, anchor);
            int pos = file.start(decl());
            String indent = file.indentAt(pos);
            file.replace(pos, pos, JavaFileImpl.reindent(element.getText(), "", indent) + "\n" + indent);
            return w(file.nodeAt(JavadocComment.class, pos));
        }

        @Override
        public void delete() { file.delete(textStart(), file.end(decl()), true); }

        String indent() { return file.indentAt(textStart()); }
    }

    static final class ClassImpl extends MemberImpl implements PsiClass {
        ClassImpl(JavaFileImpl f, Node n) { super(f, n); }

        TypeDeclaration<?> td() { return (TypeDeclaration<?>) node; }

        public String getName() { return td().getNameAsString(); }

        public PsiIdentifier getNameIdentifier() { return (PsiIdentifier) w(td().getName()); }

        public String getQualifiedName() {
            StringBuilder b = new StringBuilder(getName());
            for (Node p = node.getParentNode().orElse(null); p != null; p = p.getParentNode().orElse(null)) {
                if (p instanceof TypeDeclaration) b.insert(0, ((TypeDeclaration<?>) p).getNameAsString() + ".");
                else if (!(p instanceof com.github.javaparser.ast.CompilationUnit)) return null;
            }
            String pkg = file.getPackageName();
            return pkg.isEmpty() ? b.toString() : pkg + "." + b;
        }

        public boolean isInterface() {
            return node instanceof AnnotationDeclaration || node instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) node).isInterface();
        }

        public PsiClassType[] getSuperTypes() {
            List<PsiClassType> out = new ArrayList<>();
            List<ClassOrInterfaceType> extended = node instanceof ClassOrInterfaceDeclaration ? ((ClassOrInterfaceDeclaration) node).getExtendedTypes() : List.of();
            for (ClassOrInterfaceType t : extended) out.add((PsiClassType) JavaTypes.type(file, t));
            // An enum also gets java.lang.Object here, where IntelliJ's supertypes of an enum
            // start with java.lang.Enum.
            if (extended.isEmpty()) out.add(JavaTypes.classType(getProject(), "java.lang.Object"));
            for (ClassOrInterfaceType t : implementedTypes()) out.add((PsiClassType) JavaTypes.type(file, t));
            return out.toArray(new PsiClassType[0]);
        }

        private List<ClassOrInterfaceType> implementedTypes() {
            if (node instanceof ClassOrInterfaceDeclaration) return ((ClassOrInterfaceDeclaration) node).getImplementedTypes();
            if (node instanceof EnumDeclaration) return ((EnumDeclaration) node).getImplementedTypes();
            if (node instanceof RecordDeclaration) return ((RecordDeclaration) node).getImplementedTypes();
            return List.of();
        }

        public PsiClass getSuperClass() {
            if (!isInterface() && node instanceof ClassOrInterfaceDeclaration && !((ClassOrInterfaceDeclaration) node).getExtendedTypes().isEmpty())
                return ((PsiClassType) JavaTypes.type(file, ((ClassOrInterfaceDeclaration) node).getExtendedTypes().get(0))).resolve();
            // An enum gets java.lang.Object here, where IntelliJ gives java.lang.Enum.
            return JavaPsiFacade.getInstance(getProject()).findClass("java.lang.Object", null);
        }

        public PsiMethod[] getMethods() {
            return td().getMembers().stream().filter(m -> m instanceof CallableDeclaration).map(m -> (PsiMethod) w(m)).toArray(PsiMethod[]::new);
        }

        public PsiField[] getFields() {
            return td().getMembers().stream().filter(m -> m instanceof FieldDeclaration)
                    .flatMap(m -> ((FieldDeclaration) m).getVariables().stream()).map(v -> (PsiField) w(v)).toArray(PsiField[]::new);
        }

        public PsiMethod[] getAllMethods() {
            List<PsiMethod> out = new ArrayList<>();
            collectMethods(this, out, Collections.newSetFromMap(new IdentityHashMap<>()));
            return out.toArray(PsiMethod.EMPTY_ARRAY);
        }

        private static void collectMethods(PsiClass c, List<PsiMethod> out, Set<PsiClass> seen) {
            if (c == null || !seen.add(c)) return;
            out.addAll(Arrays.asList(c.getMethods()));
            for (PsiClassType t : c.getSuperTypes()) collectMethods(t.resolve(), out, seen);
        }

        public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
            return Arrays.stream(checkBases ? getAllMethods() : getMethods()).filter(m -> m.getName().equals(name)).toArray(PsiMethod[]::new);
        }

        /**
         * IntelliJ's class also has its extends and implements lists, type parameter list and
         * brace tokens among its children; here they are left out.
         */
        @Override
        public PsiElement[] getChildren() {
            List<PsiElement> kids = new ArrayList<>();
            if (getDocComment() != null) kids.add(getDocComment());
            kids.add(getModifierList());
            kids.add(getNameIdentifier());
            for (BodyDeclaration<?> m : td().getMembers()) {
                if (m instanceof FieldDeclaration) ((FieldDeclaration) m).getVariables().forEach(v -> kids.add(w(v)));
                else if (w(m) != null) kids.add(w(m));
            }
            return kids.toArray(PsiElement[]::new);
        }

        /** Adds a copy of a method or field: fields after the last field, methods before the closing brace. */
        @Override
        public PsiElement add(PsiElement element) {
            if (!(element instanceof MethodImpl || element instanceof FieldImpl)) return super.add(element);
            MemberImpl member = (MemberImpl) element;
            List<BodyDeclaration<?>> members = td().getMembers();
            String indent = members.isEmpty() ? file.indentAt(textStart()) + "    " : file.indentAt(startWithDoc(members.get(0)));
            String body = JavaFileImpl.reindent(member.getText(), member.indent(), indent);
            BodyDeclaration<?> lastField = null;
            for (BodyDeclaration<?> m : members) if (m instanceof FieldDeclaration) lastField = m;
            int pos;
            String ins;
            if (element instanceof FieldImpl) {
                pos = lastField != null ? file.lineEnd(file.end(lastField)) : file.text.indexOf('{', file.end(td().getName())) + 1;
                ins = "\n" + indent + body;
            } else {
                int close = file.end(node) - 1, ls = file.lineStart(close);
                if (file.text(ls, close).isBlank()) {
                    pos = ls;
                    ins = (members.isEmpty() ? "" : "\n") + indent + body + "\n";
                } else {
                    pos = close;
                    ins = "\n" + indent + body + "\n" + file.indentAt(textStart());
                }
            }
            int at = pos + ins.indexOf(body);
            file.replace(pos, pos, ins);
            PsiElement added = null;
            for (BodyDeclaration<?> m : td().getMembers()) {
                if (startWithDoc(m) == at) added = m instanceof FieldDeclaration ? w(((FieldDeclaration) m).getVariable(0)) : w(m);
            }
            importTypesOf(member);
            return added;
        }

        /** As IntelliJ binds a copy's references: a type name that meant a class where the copy was made, and means another or none here, is imported. */
        private void importTypesOf(MemberImpl member) {
            JavaPsiFacade facade = JavaPsiFacade.getInstance(getProject());
            for (ClassOrInterfaceType t : member.decl().findAll(ClassOrInterfaceType.class)) {
                String name = t.getNameWithScope(), fqn = JavaTypes.resolveName(member.file, name, t);
                if (name.contains(".") || fqn == null || fqn.equals(JavaTypes.resolveName(file, name, node))) continue;
                PsiClass c = facade.findClass(fqn, null);
                if (c != null) file.getImportList().add(facade.getElementFactory().createImportStatement(c));
            }
        }
    }

    static final class MethodImpl extends MemberImpl implements PsiMethod {
        private ParameterListImpl parameters;

        MethodImpl(JavaFileImpl f, Node n) { super(f, n); }

        CallableDeclaration<?> md() { return (CallableDeclaration<?>) node; }

        public String getName() { return md().getNameAsString(); }

        public PsiIdentifier getNameIdentifier() { return (PsiIdentifier) w(md().getName()); }

        public PsiParameterList getParameterList() {
            if (parameters == null) parameters = new ParameterListImpl(this);
            return parameters;
        }

        public PsiType getReturnType() {
            return node instanceof MethodDeclaration ? JavaTypes.type(file, ((MethodDeclaration) node).getType()) : null;
        }

        public boolean isConstructor() { return node instanceof ConstructorDeclaration; }

        /**
         * The substitutor is ignored and parameter types are taken by canonical text as declared,
         * where IntelliJ substitutes type parameters through it.
         */
        public MethodSignature getSignature(PsiSubstitutor substitutor) {
            return new MethodSignature(getName(), Arrays.stream(getParameterList().getParameters())
                    .map(p -> p.getType().getCanonicalText()).collect(Collectors.toList()));
        }

        /**
         * The return type, throws list and body are not among the children here, unlike in
         * IntelliJ's method.
         */
        @Override
        public PsiElement[] getChildren() {
            List<PsiElement> kids = new ArrayList<>();
            if (getDocComment() != null) kids.add(getDocComment());
            kids.add(getModifierList());
            kids.add(getNameIdentifier());
            kids.add(getParameterList());
            return kids.toArray(PsiElement[]::new);
        }
    }

    static final class FieldImpl extends MemberImpl implements PsiField {
        FieldImpl(JavaFileImpl f, Node n) { super(f, n); }

        VariableDeclarator vd() { return (VariableDeclarator) node; }

        @Override
        Node decl() { return node.getParentNode().orElseThrow(); }

        public String getName() { return vd().getNameAsString(); }

        public PsiIdentifier getNameIdentifier() { return (PsiIdentifier) w(vd().getName()); }

        public PsiType getType() { return JavaTypes.type(file, vd().getType()); }

        @Override
        public String getText() {
            return ((FieldDeclaration) decl()).getVariables().size() == 1 ? file.text(textStart(), file.end(decl())) : file.text(file.start(node), file.end(node));
        }

        @Override
        public TextRange getTextRange() { return new TextRange(textStart(), file.end(decl())); }

        /**
         * The type element and initializer are not among the children here, unlike in IntelliJ's
         * field.
         */
        @Override
        public PsiElement[] getChildren() { return new PsiElement[]{getModifierList(), getNameIdentifier()}; }
    }

    static final class ParameterImpl extends JavaElement implements PsiParameter {
        private ModifierListImpl modifiers;

        ParameterImpl(JavaFileImpl f, Node n) { super(f, n); }

        Parameter p() { return (Parameter) node; }

        public String getName() { return p().getNameAsString(); }

        public PsiIdentifier getNameIdentifier() { return (PsiIdentifier) w(p().getName()); }

        public PsiType getType() {
            PsiType t = JavaTypes.type(file, p().getType());
            // A varargs parameter gets an array type, so its canonical text ends in "[]". IntelliJ
            // gives an ellipsis type, whose text ends in "...".
            return p().isVarArgs() ? new PsiArrayType(t) : t;
        }

        public PsiModifierList getModifierList() {
            if (modifiers == null) modifiers = new ModifierListImpl(this);
            return modifiers;
        }

        @Override
        public PsiElement getParent() {
            Node m = node.getParentNode().orElse(null);
            return m != null && w(m) instanceof MethodImpl ? ((MethodImpl) w(m)).getParameterList() : super.getParent();
        }

        @Override
        public PsiElement[] getChildren() { return new PsiElement[]{getModifierList(), getNameIdentifier()}; }
    }

    static final class ParameterListImpl extends PsiElementBase implements PsiParameterList {
        private final MethodImpl method;

        ParameterListImpl(MethodImpl method) { this.method = method; }

        public PsiParameter[] getParameters() {
            return method.md().getParameters().stream().map(p -> (PsiParameter) method.w(p)).toArray(PsiParameter[]::new);
        }

        public Project getProject() { return method.getProject(); }

        public PsiFile getContainingFile() { return method.file; }

        public PsiElement getParent() { return method; }

        @Override
        public PsiElement[] getChildren() { return getParameters(); }

        /**
         * Rebuilt from the parameters joined by ", ", not read from the source with its own
         * spacing as IntelliJ's text is.
         */
        public String getText() { return "(" + Arrays.stream(getParameters()).map(PsiElement::getText).collect(Collectors.joining(", ")) + ")"; }

        /**
         * With no parameters the range is null here, where IntelliJ's parameter list always covers
         * its parentheses; with parameters it leaves the parentheses out.
         */
        public TextRange getTextRange() {
            PsiParameter[] ps = getParameters();
            return ps.length == 0 ? null : new TextRange(ps[0].getTextRange().getStartOffset(), ps[ps.length - 1].getTextRange().getEndOffset());
        }
    }

    /** The annotations (and modifiers) of a class, method, field or parameter. */
    static final class ModifierListImpl extends PsiElementBase implements PsiModifierList {
        private final JavaElement owner;

        ModifierListImpl(JavaElement owner) { this.owner = owner; }

        private JavaFileImpl file() { return owner.file; }

        private Node ownerNode() { return owner instanceof MemberImpl ? ((MemberImpl) owner).decl() : owner.node; }

        private List<AnnotationExpr> annotations() { return ((NodeWithAnnotations<?>) ownerNode()).getAnnotations(); }

        public PsiAnnotation[] getAnnotations() {
            return annotations().stream().map(a -> (PsiAnnotation) file().wrap(a)).toArray(PsiAnnotation[]::new);
        }

        public PsiAnnotation findAnnotation(String qualifiedName) {
            for (PsiAnnotation a : getAnnotations()) if (qualifiedName.equals(a.getQualifiedName())) return a;
            return null;
        }

        /** Appends the annotation after the others. */
        @Override
        public PsiElement add(PsiElement element) {
            List<AnnotationExpr> anns = annotations();
            return anns.isEmpty() ? insert(element, -1) : addAfter(element, file().wrap(anns.get(anns.size() - 1)));
        }

        /** After the anchor annotation; at the front when the anchor is null. */
        @Override
        public PsiElement addAfter(PsiElement element, PsiElement anchor) {
            if (!(element instanceof PsiAnnotation)) return super.addAfter(element, anchor);
            return insert(element, anchor == null ? -1 : file().end(((JavaElement) anchor).node));
        }

        private PsiElement insert(PsiElement annotation, int after) {
            JavaFileImpl f = file();
            Node o = ownerNode();
            List<AnnotationExpr> anns = annotations();
            int ownerStart = f.start(o);
            String sep = o instanceof Parameter ? " " : "\n" + f.indentAt(ownerStart);
            String text = annotation.getText().trim();
            int pos, at;
            if (after < 0) {
                pos = anns.isEmpty() ? ownerStart : f.start(anns.get(0));
                at = pos;
                f.replace(pos, pos, text + sep);
            } else {
                pos = after;
                at = pos + sep.length();
                f.replace(pos, pos, sep + text);
            }
            return f.wrap(f.nodeAt(AnnotationExpr.class, at));
        }

        public Project getProject() { return owner.getProject(); }

        public PsiFile getContainingFile() { return owner.file; }

        public PsiElement getParent() { return owner; }

        @Override
        public PsiElement[] getChildren() { return getAnnotations(); }

        public String getText() {
            TextRange r = getTextRange();
            return r == null ? "" : file().text(r.getStartOffset(), r.getEndOffset());
        }

        public TextRange getTextRange() {
            Node o = ownerNode();
            List<Node> parts = new ArrayList<>(annotations());
            if (o instanceof com.github.javaparser.ast.nodeTypes.NodeWithModifiers)
                parts.addAll(((com.github.javaparser.ast.nodeTypes.NodeWithModifiers<?>) o).getModifiers());
            if (parts.isEmpty()) return new TextRange(file().start(o), file().start(o));
            int s = parts.stream().mapToInt(file()::start).min().orElse(0), e = parts.stream().mapToInt(file()::end).max().orElse(0);
            return new TextRange(s, e);
        }
    }

    static final class AnnotationImpl extends JavaElement implements PsiAnnotation {
        AnnotationImpl(JavaFileImpl f, Node n) { super(f, n); }

        AnnotationExpr a() { return (AnnotationExpr) node; }

        public String getQualifiedName() {
            String written = a().getNameAsString(), fqn = JavaTypes.resolveName(file, written, node);
            return fqn != null ? fqn : written;
        }

        /**
         * Only a value written in the annotation is found here. For an attribute that is not
         * written, IntelliJ gives the default declared in the annotation type, but this gives
         * null.
         */
        public PsiAnnotationMemberValue findAttributeValue(String attributeName) {
            if (node instanceof SingleMemberAnnotationExpr)
                return "value".equals(attributeName) ? (PsiAnnotationMemberValue) w(((SingleMemberAnnotationExpr) node).getMemberValue()) : null;
            if (node instanceof NormalAnnotationExpr) {
                for (MemberValuePair p : ((NormalAnnotationExpr) node).getPairs())
                    if (p.getNameAsString().equals(attributeName)) return (PsiAnnotationMemberValue) w(p.getValue());
            }
            return null;
        }

        @Override
        public PsiElement getParent() {
            PsiElement owner = file.parentOf(node);
            return owner instanceof PsiModifierListOwner ? ((PsiModifierListOwner) owner).getModifierList() : owner;
        }

        @Override
        public void delete() { file.delete(file.start(node), file.end(node), false); }
    }

    static final class LiteralImpl extends JavaElement implements PsiLiteralExpression {
        LiteralImpl(JavaFileImpl f, Node n) { super(f, n); }

        public Object getValue() {
            if (node instanceof StringLiteralExpr) return ((StringLiteralExpr) node).asString();
            if (node instanceof TextBlockLiteralExpr) return ((TextBlockLiteralExpr) node).asString();
            if (node instanceof IntegerLiteralExpr) return ((IntegerLiteralExpr) node).asNumber();
            if (node instanceof LongLiteralExpr) return ((LongLiteralExpr) node).asNumber();
            if (node instanceof BooleanLiteralExpr) return ((BooleanLiteralExpr) node).getValue();
            if (node instanceof CharLiteralExpr) return ((CharLiteralExpr) node).asChar();
            if (node instanceof DoubleLiteralExpr) {
                String v = ((DoubleLiteralExpr) node).getValue();
                return v.endsWith("f") || v.endsWith("F") ? (Object) Float.parseFloat(v) : (Object) ((DoubleLiteralExpr) node).asDouble();
            }
            return null;
        }
    }

    static final class MemberValueImpl extends JavaElement implements PsiAnnotationMemberValue {
        MemberValueImpl(JavaFileImpl f, Node n) { super(f, n); }
    }

    static final class IdentifierImpl extends JavaElement implements PsiIdentifier {
        IdentifierImpl(JavaFileImpl f, Node n) { super(f, n); }
    }

    static final class ImportImpl extends JavaElement implements PsiImportStatement {
        ImportImpl(JavaFileImpl f, Node n) { super(f, n); }

        public String getQualifiedName() { return ((ImportDeclaration) node).getNameAsString(); }

        @Override
        public PsiElement getParent() { return file.getImportList(); }

        @Override
        public void delete() { file.delete(file.start(node), file.end(node), true); }
    }

    static final class ImportListImpl extends PsiElementBase implements PsiImportList {
        private final JavaFileImpl file;

        ImportListImpl(JavaFileImpl file) { this.file = file; }

        public PsiImportStatement[] getImportStatements() {
            return file.imports().stream().filter(i -> !i.isStatic()).map(i -> (PsiImportStatement) file.wrap(i)).toArray(PsiImportStatement[]::new);
        }

        /** After the last import, else after the package statement, else at the top. */
        @Override
        public PsiElement add(PsiElement element) {
            if (!(element instanceof PsiImportStatement)) return super.add(element);
            String t = element.getText().trim();
            List<ImportDeclaration> imports = file.imports();
            var pkg = file.cu.getPackageDeclaration();
            int pos, at;
            if (!imports.isEmpty()) {
                pos = file.end(imports.get(imports.size() - 1));
                file.replace(pos, pos, "\n" + t);
                at = pos + 1;
            } else if (pkg.isPresent()) {
                pos = file.end(pkg.get());
                file.replace(pos, pos, "\n\n" + t);
                at = pos + 2;
            } else {
                file.replace(0, 0, t + "\n\n");
                at = 0;
            }
            return file.wrap(file.nodeAt(ImportDeclaration.class, at));
        }

        public Project getProject() { return file.getProject(); }

        public PsiFile getContainingFile() { return file; }

        public PsiElement getParent() { return file; }

        @Override
        public PsiElement[] getChildren() { return getImportStatements(); }

        public String getText() {
            TextRange r = getTextRange();
            return r == null ? "" : file.text(r.getStartOffset(), r.getEndOffset());
        }

        /**
         * With no imports the range is null here, while IntelliJ's import list is still an element
         * with an empty range.
         */
        public TextRange getTextRange() {
            List<ImportDeclaration> imports = file.imports();
            return imports.isEmpty() ? null : new TextRange(file.start(imports.get(0)), file.end(imports.get(imports.size() - 1)));
        }
    }

    static final class DocCommentImpl extends JavaElement implements PsiDocComment {
        DocCommentImpl(JavaFileImpl f, Node n) { super(f, n); }

        @Override
        public PsiElement getParent() {
            Node owner = ((Comment) node).getCommentedNode().orElse(null);
            if (owner instanceof FieldDeclaration) owner = ((FieldDeclaration) owner).getVariable(0);
            return owner != null && w(owner) != null ? w(owner) : file;
        }

        /** Tags start on lines whose text (after the leading "*") begins with "@"; each runs to the next tag or the closing line. */
        public PsiDocTag[] getTags() {
            // Each call makes new tag objects, so the tags of two calls are not the same objects,
            // unlike IntelliJ's, which stay the same elements until the tree changes.
            int cs = file.start(node), ce = file.end(node), close = ce - 2;
            List<int[]> starts = new ArrayList<>();
            for (int ls = cs; ls < ce; ls = file.lineEnd(ls) + 1) {
                int p = ls == cs ? cs + 3 : ls;
                while (p < close && (file.text.charAt(p) == ' ' || file.text.charAt(p) == '\t')) p++;
                if (ls != cs && p < close && file.text.charAt(p) == '*') p++;
                while (p < close && (file.text.charAt(p) == ' ' || file.text.charAt(p) == '\t')) p++;
                if (p < close && file.text.charAt(p) == '@') starts.add(new int[]{ls == cs ? p : ls, p});
            }
            int closeLine = file.lineStart(close);
            int last = closeLine > cs && file.text(closeLine, close).isBlank() ? closeLine : close;
            List<PsiDocTag> out = new ArrayList<>();
            for (int i = 0; i < starts.size(); i++) {
                int s = starts.get(i)[0], e = i + 1 < starts.size() ? starts.get(i + 1)[0] : last, at = starts.get(i)[1];
                int ne = at + 1;
                while (ne < e && Character.isJavaIdentifierPart(file.text.charAt(ne))) ne++;
                DocTagImpl t = new DocTagImpl(this, s, e, file.text(at + 1, ne));
                file.tags.add(new WeakReference<>(t));
                out.add(t);
            }
            return out.toArray(new PsiDocTag[0]);
        }

        public PsiDocTag[] findTagsByName(String name) {
            return Arrays.stream(getTags()).filter(t -> t.getName().equals(name)).toArray(PsiDocTag[]::new);
        }

        /** A tag goes on its own line before the closing line. */
        @Override
        public PsiElement add(PsiElement element) {
            if (!(element instanceof PsiDocTag)) return super.add(element);
            String tag = element.getText().trim();
            int cs = file.start(node), close = file.end(node) - 2, ls = file.lineStart(close);
            String before = file.text(ls, close);
            int at;
            if (ls > cs && before.isBlank()) {
                file.replace(ls, ls, before + "* " + tag + "\n");
                at = ls;
            } else {
                String indent = file.indentAt(cs);
                file.replace(close, close, "\n" + indent + " * " + tag + "\n" + indent + " ");
                at = file.lineEnd(close) + 1;
            }
            for (PsiDocTag t : getTags()) if (((DocTagImpl) t).start == at) return t;
            return null;
        }

        @Override
        public void delete() { file.delete(file.start(node), file.end(node), true); }
    }

    /** A tag of a Javadoc: a stretch of the comment's text, moved along by edits. */
    static final class DocTagImpl extends PsiElementBase implements PsiDocTag {
        private final DocCommentImpl comment;
        private final String name;
        int start, end;

        DocTagImpl(DocCommentImpl comment, int start, int end, String name) {
            this.comment = comment;
            this.start = start;
            this.end = end;
            this.name = name;
        }

        public String getName() { return name; }

        public String getText() {
            if (start < 0) return "";
            String t = comment.file.text(start, end);
            // Spaces and the leading "*" of each continuation line are dropped, where IntelliJ's
            // tag text is the raw source with its leading asterisks.
            return t.substring(t.indexOf('@')).replaceAll("\\s*\n\\s*\\*?", "\n").trim();
        }

        /**
         * For a tag on its own line the range starts at the line's start, before the leading "*".
         * IntelliJ's tag starts at the "@".
         */
        public TextRange getTextRange() { return start < 0 ? null : new TextRange(start, end); }

        public Project getProject() { return comment.getProject(); }

        public PsiFile getContainingFile() { return comment.file; }

        public PsiElement getParent() { return comment; }

        @Override
        public void delete() {
            if (start >= 0) comment.file.replace(start, end, "");
        }
    }
}
