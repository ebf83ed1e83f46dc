/* Stand-in for IntelliJ IDEA's JavaPsiFacade (plain form, written from the plugin's callers). */
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.JavaFileImpl;
import com.intellij.psi.impl.JavaTypes;
import com.intellij.psi.impl.ProjectFiles;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Classes are looked for in the project's .java files, then among the classes the JVM can load. */
public class JavaPsiFacade {
    private final Project project;
    private final PsiElementFactory factory;
    private final Map<String, PsiClass> jvmClasses = new ConcurrentHashMap<>();

    JavaPsiFacade(Project project) {
        this.project = project;
        this.factory = new PsiElementFactory(project);
    }

    public static JavaPsiFacade getInstance(Project project) { return project.getService(JavaPsiFacade.class); }

    public static PsiElementFactory getElementFactory(Project project) { return getInstance(project).getElementFactory(); }

    public PsiElementFactory getElementFactory() { return factory; }

    /**
     * The scope argument is ignored here, unlike in IntelliJ. Only project files named after a
     * segment of the name are read, so a class in a file of another name is found only among the
     * JVM's classes.
     */
    public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
        String dotted = "." + qualifiedName + ".";
        for (VirtualFile vf : ProjectFiles.list(project, "java")) {
            if (!dotted.contains("." + vf.getNameWithoutExtension() + ".")) continue;
            PsiFile f = PsiManager.getInstance(project).findFile(vf);
            if (f instanceof JavaFileImpl) {
                for (PsiClass c : ((JavaFileImpl) f).allClasses()) if (qualifiedName.equals(c.getQualifiedName())) return c;
            }
        }
        PsiClass c = jvmClasses.get(qualifiedName);
        if (c == null && (c = JavaTypes.lightClass(project, qualifiedName)) != null) jvmClasses.put(qualifiedName, c);
        return c;
    }

    /** A package that a project file declares (or that holds a class the JVM has loaded). */
    public PsiPackage findPackage(String qualifiedName) {
        for (VirtualFile vf : ProjectFiles.list(project, "java")) {
            PsiFile f = PsiManager.getInstance(project).findFile(vf);
            if (f instanceof PsiJavaFile && (((PsiJavaFile) f).getPackageName() + ".").startsWith(qualifiedName + "."))
                return new com.intellij.psi.impl.PsiPackageImpl(project, qualifiedName);
        }
        return ClassLoader.getSystemClassLoader().getDefinedPackage(qualifiedName) != null ? new com.intellij.psi.impl.PsiPackageImpl(project, qualifiedName) : null;
    }
}
