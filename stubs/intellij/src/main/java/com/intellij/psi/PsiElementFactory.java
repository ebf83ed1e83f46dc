/* Stand-in for IntelliJ IDEA's PsiElementFactory (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.comments.JavadocComment;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.JavaFileImpl;
import com.intellij.psi.impl.JavaTypes;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocTag;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Elements made from text live in a small file of their own (as IntelliJ's do), with the imports of a method's
 * context, and are copied as text when added somewhere. Methods are laid out by JavaParser's printer; Javadoc gets " * " lines.
 */
public class PsiElementFactory {
    private static final JavaParser PARSER = new JavaParser(new ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17));
    private static final String DUMMY = "class _Dummy_ {}";
    private final Project project;

    PsiElementFactory(Project project) { this.project = project; }

    private JavaFileImpl holder(String text) { return new JavaFileImpl(project, null, null, "_Dummy_.java", text); }

    /**
     * Bad text throws IllegalArgumentException here, where IntelliJ's factory throws
     * IncorrectOperationException.
     */
    private static IllegalArgumentException bad(String what, String text) {
        return new IllegalArgumentException("Incorrect " + what + " '" + text + "'");
    }

    /**
     * The context is ignored here: the holder file has no package or imports, so the context's
     * imports take no part in the annotation's qualified name, unlike in IntelliJ.
     */
    public PsiAnnotation createAnnotationFromText(String text, PsiElement context) {
        PsiClass c = first(holder(text.trim() + "\n" + DUMMY).getClasses(), "annotation", text);
        return first(c.getModifierList().getAnnotations(), "annotation", text);
    }

    public PsiMethod createMethodFromText(String text, PsiElement context) {
        String laidOut;
        synchronized (PARSER) {
            BodyDeclaration<?> d = PARSER.parseBodyDeclaration(text).getResult().orElseThrow(() -> bad("method", text));
            if (d.getComment().isEmpty() && text.trim().startsWith("/**")) {
                d.getAllContainedComments().stream().filter(c -> c instanceof JavadocComment).findFirst().ifPresent(c -> {
                    c.remove();
                    d.setComment(c);
                });
            }
            laidOut = d.toString();
        }
        return first(first(holder(header(context) + "class _Dummy_ {\n" + laidOut + "\n}").getClasses(), "method", text).getMethods(), "method", text);
    }

    /** The package and imports of the context's file, so that the names of an element made there mean what they mean there. */
    private static String header(PsiElement context) {
        if (context == null || !(context.getContainingFile() instanceof PsiJavaFile)) return "";
        PsiJavaFile f = (PsiJavaFile) context.getContainingFile();
        StringBuilder b = new StringBuilder(f.getPackageName().isEmpty() ? "" : "package " + f.getPackageName() + ";\n");
        for (PsiImportStatement i : f.getImportList().getImportStatements()) b.append(i.getText()).append('\n');
        return b.toString();
    }

    /**
     * The context is ignored here too, unlike in createMethodFromText and in IntelliJ.
     */
    public PsiField createFieldFromText(String text, PsiElement context) {
        return first(first(holder("class _Dummy_ {\n" + text.trim() + "\n}").getClasses(), "field", text).getFields(), "field", text);
    }

    /**
     * The lines are rewritten so that each middle line starts " * ", where IntelliJ parses the
     * text as given.
     */
    public PsiDocComment createDocCommentFromText(String text) {
        StringBuilder b = new StringBuilder();
        String[] lines = text.trim().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String t = lines[i].trim();
            if (i == 0) b.append(t);
            else if (t.startsWith("*/")) b.append("\n */");
            else {
                String rest = t.startsWith("*") ? t.substring(1) : t;
                b.append("\n *").append(rest.isBlank() ? "" : rest.startsWith(" ") ? rest.stripTrailing() : " " + rest.stripTrailing());
            }
        }
        PsiClass c = first(holder(b + "\n" + DUMMY).getClasses(), "doc comment", text);
        return first(PsiTreeUtil.findChildrenOfType(c, PsiDocComment.class).toArray(new PsiDocComment[0]), "doc comment", text);
    }

    public PsiDocTag createDocTagFromText(String text) {
        return first(createDocCommentFromText("/**\n * " + text.trim() + "\n */").getTags(), "doc tag", text);
    }

    public PsiImportStatement createImportStatement(PsiClass aClass) {
        return importOf(aClass.getQualifiedName());
    }

    public PsiImportStatement createImportStatementOnDemand(String packageName) {
        return importOf(packageName + ".*");
    }

    private PsiImportStatement importOf(String name) {
        return first(holder("import " + name + ";\n" + DUMMY).getImportList().getImportStatements(), "import", name);
    }

    public PsiClassType createTypeByFQClassName(String qualifiedName) { return JavaTypes.classType(project, qualifiedName); }

    private static <T> T first(T[] items, String what, String text) {
        if (items.length == 0) throw bad(what, text);
        return items[0];
    }
}
