/* Stand-in for IntelliJ IDEA's Java types and library classes (plain form, written from the plugin's callers). */
package com.intellij.psi.impl;

import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.*;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class JavaTypes {
    static PsiType type(JavaFileImpl f, Type t) {
        if (t instanceof PrimitiveType || t instanceof VoidType) return new PsiPrimitiveType(t.asString());
        if (t instanceof ArrayType) return new PsiArrayType(type(f, ((ArrayType) t).getComponentType()));
        if (t instanceof ClassOrInterfaceType) {
            ClassOrInterfaceType c = (ClassOrInterfaceType) t;
            PsiType[] args = c.getTypeArguments().map(l -> l.stream().map(a -> type(f, a)).toArray(PsiType[]::new)).orElse(new PsiType[0]);
            return new ClassTypeImpl(f.getProject(), f, c, c.getNameWithScope(), args);
        }
        String s = t.asString();
        // Wildcards and other kinds of type become a text-only PsiType here, whereas IntelliJ
        // gives a structured one such as a PsiWildcardType with its bound.
        return new PsiType() {
            public String getCanonicalText() { return s; }

            public String getPresentableText() { return s; }
        };
    }

    public static PsiClassType classType(Project project, String qualifiedName) {
        ClassTypeImpl t = new ClassTypeImpl(project, null, null, qualifiedName, new PsiType[0]);
        t.fqn = qualifiedName;
        t.resolved = true;
        return t;
    }

    /**
     * The qualified name a simple or dotted name means in a file: a type variable gives null; then classes of
     * the file, single imports, the package, on-demand imports, java.lang, and the name itself.
     */
    static String resolveName(JavaFileImpl f, String name, Node ctx) {
        int dot = name.indexOf('.');
        String first = dot < 0 ? name : name.substring(0, dot), rest = dot < 0 ? "" : name.substring(dot);
        for (Node p = ctx; dot < 0 && p != null; p = p.getParentNode().orElse(null)) {
            if (p instanceof NodeWithTypeParameters && ((NodeWithTypeParameters<?>) p).getTypeParameters().stream().anyMatch(tp -> tp.getNameAsString().equals(name)))
                return null;
        }
        for (PsiClass c : f.allClasses()) if (first.equals(c.getName()) && c.getQualifiedName() != null) return c.getQualifiedName() + rest;
        List<String> candidates = new ArrayList<>();
        for (ImportDeclaration i : f.imports()) {
            if (!i.isAsterisk() && !i.isStatic() && (i.getNameAsString().equals(first) || i.getNameAsString().endsWith("." + first))) return i.getNameAsString() + rest;
        }
        String pkg = f.getPackageName();
        candidates.add(pkg.isEmpty() ? first : pkg + "." + first);
        for (ImportDeclaration i : f.imports()) if (i.isAsterisk() && !i.isStatic()) candidates.add(i.getNameAsString() + "." + first);
        candidates.add("java.lang." + first);
        JavaPsiFacade facade = JavaPsiFacade.getInstance(f.getProject());
        for (String c : candidates) if (facade.findClass(c + rest, null) != null) return c + rest;
        return dot > 0 && facade.findClass(name, null) != null ? name : null;
    }

    static final class ClassTypeImpl extends PsiClassType {
        private final Project project;
        private final JavaFileImpl file;
        private final Node context;
        private final String name;
        private final PsiType[] parameters;
        String fqn;
        boolean resolved;

        ClassTypeImpl(Project project, JavaFileImpl file, Node context, String name, PsiType[] parameters) {
            this.project = project;
            this.file = file;
            this.context = context;
            this.name = name;
            this.parameters = parameters;
        }

        private String fqn() {
            if (!resolved) {
                fqn = resolveName(file, name, context);
                resolved = true;
            }
            return fqn;
        }

        public String getName() { return name.substring(name.lastIndexOf('.') + 1); }

        public PsiType[] getParameters() { return parameters; }

        public PsiClass resolve() { return fqn() == null ? null : JavaPsiFacade.getInstance(project).findClass(fqn(), null); }

        public String getCanonicalText() {
            String base = fqn() != null ? fqn() : name;
            return parameters.length == 0 ? base : base + "<" + Arrays.stream(parameters).map(PsiType::getCanonicalText).collect(Collectors.joining(",")) + ">";
        }

        public String getPresentableText() {
            return parameters.length == 0 ? getName() : getName() + "<" + Arrays.stream(parameters).map(PsiType::getPresentableText).collect(Collectors.joining(", ")) + ">";
        }
    }

    /** A class the JVM can load: names only, no members. */
    public static PsiClass lightClass(Project project, String qualifiedName) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = JavaTypes.class.getClassLoader();
        String n = qualifiedName;
        while (true) {
            try {
                return new LightClassImpl(project, Class.forName(n, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                int i = n.lastIndexOf('.');
                if (i < 0) return null;
                n = n.substring(0, i) + "$" + n.substring(i + 1);
            }
        }
    }

    static final class LightClassImpl extends PsiElementBase implements PsiClass {
        private final Project project;
        private final Class<?> cls;

        LightClassImpl(Project project, Class<?> cls) { this.project = project; this.cls = cls; }

        public String getName() { return cls.getSimpleName(); }

        public String getQualifiedName() { return cls.getCanonicalName(); }

        public boolean isInterface() { return cls.isInterface(); }

        /**
         * Supertypes, superclass, methods and fields all come back empty or null here, whereas
         * IntelliJ's PsiClass for a library class reports the compiled class's members and
         * supertypes.
         */
        public PsiClassType[] getSuperTypes() { return new PsiClassType[0]; }

        public PsiClass getSuperClass() { return null; }

        public PsiMethod[] getMethods() { return PsiMethod.EMPTY_ARRAY; }

        public PsiMethod[] getAllMethods() { return PsiMethod.EMPTY_ARRAY; }

        public PsiField[] getFields() { return PsiField.EMPTY_ARRAY; }

        public PsiMethod[] findMethodsByName(String name, boolean checkBases) { return PsiMethod.EMPTY_ARRAY; }

        public PsiIdentifier getNameIdentifier() { return null; }

        public PsiClass getContainingClass() { return null; }

        public PsiModifierList getModifierList() { return null; }

        public Project getProject() { return project; }

        /**
         * Gives null here, whereas IntelliJ places a compiled class in a class file.
         */
        public PsiFile getContainingFile() { return null; }

        public PsiElement getParent() { return null; }

        public String getText() { return ""; }

        public TextRange getTextRange() { return null; }

        @Override
        public Language getLanguage() { return JavaLanguage.INSTANCE; }

        @Override
        public String toString() { return "LightClass:" + getQualifiedName(); }
    }
}
