/*
 * Finds MyBatis mapper XML roots through IntelliJ's DOM index, either across the project and its
 * libraries or in project sources alone, and matches them to DAO classes by namespace.
 * findFirstMapper combines the all-scope search with getNamespace, and
 * createMapperFromFileTemplate writes new mapper files from a named file template.
 */
package com.dravevik.plugin.idea.devhelper.util;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * mapper xml 的查找与创建
 */
public class MapperUtils {

    // 项目及其依赖中的所有 mapper
    public static Collection<Mapper> findMappers(Project project) {
        return findMappers(project, GlobalSearchScope.allScope(project));
    }

    // 只查项目自身的 mapper，不含依赖库
    public static Collection<Mapper> findMappersOnlyInSource(Project project) {
        return findMappers(project, GlobalSearchScope.projectScope(project));
    }

    private static List<Mapper> findMappers(Project project, GlobalSearchScope scope) {
        // Each DomFileElement is an XML file that DomService read as a Mapper, that is one whose
        // root tag is mapper; only its root element is kept, and a new list is built on each call.
        return DomService.getInstance().getFileElements(Mapper.class, project, scope).stream()
                .map(DomFileElement::getRootElement).collect(Collectors.toList());
    }

    /**
     * namespace 属性值，没有时为 ""
     */
    public static String getNamespace(Mapper mapper) {
        // getStringValue is null when the attribute is absent, which Objects.toString turns into
        // the empty string, so callers can use equals without a null check.
        return Objects.toString(mapper.getNamespace().getStringValue(), "");
    }

    /**
     * namespace 等于该类全限定名的第一个 mapper；类为 null 时为空
     */
    public static Optional<Mapper> findFirstMapper(Project project, PsiClass clazz) {
        if (clazz == null) {
            return Optional.empty();
        }
        // Searches all scopes, library mappers included; a mapper without a namespace yields ""
        // and matches no class, and when several mappers share the namespace only the first found
        // is returned. A class without a qualified name, such as an anonymous one, matches
        // nothing.
        return findMappers(project).stream().filter(mapper -> getNamespace(mapper).equals(clazz.getQualifiedName())).findFirst();
    }

    /**
     * 用 IntelliJ 的文件模板在 dir 下创建 mapper 文件，fileName 不带扩展名
     */
    public static void createMapperFromFileTemplate(String templateName, String fileName, PsiDirectory dir, Properties properties, Project project) throws Exception {
        // getJ2eeTemplate looks the template up by name among the J2EE templates;
        // createFromTemplate fills it with properties and writes the file into dir, and any
        // failure propagates to the caller as an exception.
        FileTemplate template = FileTemplateManager.getInstance(project).getJ2eeTemplate(templateName);
        FileTemplateUtil.createFromTemplate(template, fileName, properties, dir);
    }
}
