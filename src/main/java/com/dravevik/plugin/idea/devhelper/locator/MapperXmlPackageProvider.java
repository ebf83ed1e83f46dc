/*
 * Collects the Java packages that hold the interfaces named by the project's mapper XML
 * namespaces. Each mapper found by MapperUtils has its namespace resolved to a class across all
 * project and library scopes. The package name of that class's Java file is then resolved to a
 * PsiPackage and added to a set, so several mappers in one package yield a single entry.
 */
package com.dravevik.plugin.idea.devhelper.locator;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.util.MapperUtils;
import com.google.common.collect.Sets;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MapperXmlPackageProvider extends PackageProvider {

    @Override
    @NotNull
    public Set<PsiPackage> getPackages(@NotNull Project project) {
        final HashSet<PsiPackage> res = Sets.newHashSet();

        Collection<Mapper> mappers = MapperUtils.findMappers(project);
        final JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);

        for (Mapper mapper : mappers) {
            final String namespace = MapperUtils.getNamespace(mapper);
            // A namespace that matches no class, or whose class is not in a Java file, adds
            // nothing; with no mappers the returned set is empty.
            PsiClass clazz = javaPsiFacade.findClass(namespace, GlobalSearchScope.allScope(project));
            if (null != clazz) {
                PsiFile file = clazz.getContainingFile();
                if (file instanceof PsiJavaFile) {
                    // 找到了包名
                    String packageName = ((PsiJavaFile) file).getPackageName();
                    PsiPackage pkg = javaPsiFacade.findPackage(packageName);
                    if (null != pkg) {
                        res.add(pkg);
                    }
                }
            }
        }

        return res;
    }
}
