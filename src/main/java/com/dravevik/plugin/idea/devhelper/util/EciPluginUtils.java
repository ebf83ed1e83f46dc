/*
 * Static helpers for an IntelliJ plugin that keeps MyBatis SQL for mapper interfaces in mapper XML
 * files. createMapperFile finds the XML whose namespace equals the interface's qualified name, or
 * builds one from a file template under resources/mybatis/mapper and moves the interface's
 * @Select/@Insert/@Update/@Delete/@Options SQL into it. createMapperStatement then writes one
 * statement tag per method and databaseId, mirrors every SQL variant into the method's javadoc,
 * adds @Param annotations, and finally notifies the shared static observer list. Further helpers
 * cover editor navigation, data source lookup, SQL formatting, clipboard and synthetic key
 * presses, plus process-wide maps and a remembered data source.
 */
package com.dravevik.plugin.idea.devhelper.util;

import com.dravevik.plugin.idea.devhelper.dom.model.IdDomElement;
import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.dom.model.Select;
import com.dravevik.plugin.idea.devhelper.setting.config.AbstractStatementGenerator;
import com.dravevik.plugin.idea.devhelper.toolWindow.SqlEditorToolWindow;
import com.dravevik.plugin.idea.devhelper.ui.SqlEditorDialog;
import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.core.FormatConfig;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.pom.Navigatable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocTag;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.dialects.oracle.OraDialect;
import com.intellij.sql.dialects.postgres.PgDialect;

import java.awt.Robot;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class EciPluginUtils {
    /**
     * Statement tag names accepted by isValidTag. The order also decides which annotation wins in
     * createMapperInDocument: the first one found in select, update, delete, insert order is
     * migrated.
     */
    private static final ArrayList<String> actions = new ArrayList<String>() {{
        add("select");
        add("update");
        add("delete");
        add("insert");
    }};

    /**
     * Known databaseId values, read only through getDatabaseIds; every entry also has a dialect in
     * databaseIdSqlDialectMap.
     */
    private static final ArrayList<String> databaseIds = new ArrayList<String>() {{
        add("oracle");
        add("mysql");
        add("mssql");
        add("dm");
        add("postgresql");
        add("kb8");
    }};

    /**
     * Maps an action name to the MyBatis annotation's qualified name for PSI lookups; the extra
     * "options" key is looked up separately and never iterated through actions.
     */
    private static final HashMap<String, String> annotationMap = new HashMap<>();

    static {
        annotationMap.put("select", "org.apache.ibatis.annotations.Select");
        annotationMap.put("insert", "org.apache.ibatis.annotations.Insert");
        annotationMap.put("update", "org.apache.ibatis.annotations.Update");
        annotationMap.put("delete", "org.apache.ibatis.annotations.Delete");
        annotationMap.put("options", "org.apache.ibatis.annotations.Options");
    }

    private static final String databaseIdNodeName = "databaseId";
    private static final String fetchSizeNodeName = "fetchSize";
    /**
     * Plain unsynchronized list; an observer that registers or unregisters from inside a callback
     * makes the for-each in the notify methods throw ConcurrentModificationException.
     */
    private static final List<EciMapperObserver> mapperChangeObservers = new ArrayList<>();

    public static void addObserverMapperChange(EciMapperObserver observer) {
        mapperChangeObservers.add(observer);
    }

    public static void removeObserverMapperChange(EciMapperObserver observer) {
        mapperChangeObservers.remove(observer);
    }

    /**
     * Calls onMapperChanged on each observer in registration order; triggered after a mapper file
     * is created and when a mapper XML is deleted.
     */
    public static void notifyObserversMapperChanged() {
        for (EciMapperObserver observer : mapperChangeObservers) {
            observer.onMapperChanged();
        }
    }

    /**
     * Passes the mapper's namespace so observers can refresh only the statements of one interface.
     */
    public static void notifyObserversStatementChanged(String namespace) {
        for (EciMapperObserver observer : mapperChangeObservers) {
            observer.onMapperStatementChanged(namespace);
        }
    }

    /**
     * True only when the element has an XML tag named select, update, delete or insert; a
     * resultMap or sql tag gives false.
     */
    public static boolean isValidTag(IdDomElement element) {
        if (element.getXmlTag() != null) {
            String tagName = element.getXmlTag().getName();
            return actions.contains(tagName);
        }
        return false;
    }

    /**
     * The element is cast to PsiClass, so a non-class element throws ClassCastException. Returns
     * the first mapper, in findMappers order, whose namespace equals the class's qualified name,
     * or null if none does.
     */
    public static Mapper getFileByNameSpace(PsiElement element) {
        PsiClass clazz = (PsiClass) element;
        String ns = clazz.getQualifiedName();
        for (Mapper mapper : MapperUtils.findMappers(clazz.getProject())) {
            if (MapperUtils.getNamespace(mapper).equals(ns)) {
                return mapper;
            }
        }
        return null;
    }

    /**
     * Non-class elements, including null, yield null. An existing mapper is returned as is, with
     * no annotation migration; only a missing one is created, and checked exceptions from creation
     * are rethrown wrapped in RuntimeException.
     */
    public static Mapper createMapperFile(PsiElement element) {
        Mapper mapper = null;
        if (element instanceof PsiClass clazz) {
            mapper = getFileByNameSpace(element);
            if (mapper == null) {
                try {
                    return createMapperInDocument(clazz);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return mapper;
    }

    // 创建Mapper文档（xml）并且把旧的注解sql转为mapper
    private static Mapper createMapperInDocument(PsiClass clazz) throws Exception {
        // The Java class name becomes the XML file name, and the NAMESPACE property fed to the
        // template is the qualified name, which is what getFileByNameSpace later matches.
        String fileName = clazz.getName();
        PsiDirectory dir = getMapperDir(clazz);
        Properties properties = new Properties();
        String action = "";
        String sql = "";
        String databaseId = "";
        Integer fetchSize = 0;
        properties.setProperty("NAMESPACE", clazz.getQualifiedName());

        // Without a target directory no template is created and no observer is notified, but the
        // lookup below still runs.
        if (dir != null && fileName != null) {
            MapperUtils.createMapperFromFileTemplate("Mybatis Mapper.xml", fileName, dir, properties, clazz.getProject());
            notifyObserversMapperChanged();
        }
        // 生成mapper文件后把老的注解转为mapper sql
        Mapper mapper = getFileByNameSpace(clazz);
        // The fresh file is found again by namespace; if it cannot be found, no annotation is
        // touched and null is returned.
        if (mapper != null) {
            ArrayList<PsiAnnotation> deleteAnnotations = new ArrayList<>();
            // 遍历dao中的所有函数
            for (PsiMethod method : clazz.getAllMethods()) {
                // 判断函数是否在其中dao中,去掉basedao/queryDao中的方法
                if (method.getContainingClass() == clazz) {
                    // Reset per method so values of the previous method never leak; e.g. method A
                    // with @Options(databaseId = "oracle") followed by an unannotated method B
                    // would otherwise give B "oracle". Methods without SQL annotations still reach
                    // createMapperStatement with empty sql and action, whose action lookup then
                    // fails, so nothing is written for them.
                    action = sql = databaseId = "";
                    fetchSize = 0;
                    for (String s : actions) {
                        PsiAnnotation annotation = method.getAnnotation(annotationMap.get(s));
                        if (annotation != null) {
                            deleteAnnotations.add(annotation);
                            action = s;
                            // Only a single string literal is read; an array value or a
                            // concatenation is not a PsiLiteralExpression, so sql falls back to
                            // "".
                            sql = getAnnotationValue(annotation, "value", String.class, "");
                            break;
                        }
                    }
                    // @Options is handled independently of the SQL annotations and is also
                    // removed, even when the method carries no SQL annotation.
                    PsiAnnotation options = method.getAnnotation(annotationMap.get("options"));
                    if (options != null) {
                        databaseId = getAnnotationValue(options, databaseIdNodeName, String.class, "");
                        fetchSize = getAnnotationValue(options, fetchSizeNodeName, Integer.class, 0);
                        deleteAnnotations.add(options);
                    }
                    // 创建mapper statement ,创建完成后删除老的sql注解
                    createMapperStatement(clazz.getProject(), mapper, method,
                            sql, "", action,
                            databaseId, fetchSize);
                }
            }
            // Removal happens in one write command after every method's values were read and its
            // statement written, so no annotation is deleted while still needed.
            WriteCommandAction.runWriteCommandAction(clazz.getProject(), () -> {
                // 删除旧的注解
                for (PsiAnnotation annotation : deleteAnnotations) {
                    annotation.delete();
                }
            });
        }
        return mapper;
    }

    // 创建对话框创建sql
    public static void createStatementByUI(PsiMethod method, String databaseId) {
        // A method without a containing class gives null here, createMapperFile returns null, and
        // no dialog opens.
        PsiClass containClass = method.getContainingClass();
        Mapper mapper = createMapperFile(containClass);
        if (mapper != null) {
            SqlEditorDialog dialog = new SqlEditorDialog(method.getProject(), mapper, method, databaseId);
            dialog.show();
        }
    }

    // 获取mapper目录
    private static PsiDirectory getMapperDir(PsiElement element) {
        // Builds resources/mybatis/mapper/<path> under the first content root that has
        // src/main/resources, creating missing directories. Example: package com.dravevik.order.dao
        // becomes order, giving mybatis/mapper/order. Returns null when there is no module, no
        // such root, or a directory cannot be created.
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        ModuleRootManager moduleRootManager = null;
        if (module != null) {
            moduleRootManager = ModuleRootManager.getInstance(module);
        }
        VirtualFile[] contentRoots = new VirtualFile[0];
        if (moduleRootManager != null) {
            contentRoots = moduleRootManager.getContentRoots();
        }
        PsiManager psiManager = PsiManager.getInstance(element.getProject());
        for (VirtualFile contentRoot : contentRoots) {
            // A content root lacking src, src/main or src/main/resources is skipped.
            VirtualFile resourcesDir = contentRoot.findFileByRelativePath("src/main/resources");
            if (resourcesDir != null) {
                // Every occurrence is removed, not just a prefix: "eci.com.acme.dao" gives "acme",
                // while "com.acme.daoimpl" gives "acmeimpl". The cast fails with
                // ClassCastException if the element is not in a Java file.
                String relativePath = ((PsiJavaFile) element.getContainingFile()).getPackageName().replace("eci.", "").replace("com.", "").replace(".dao", "").replaceAll("\\.", "/");
                String targetPath = "/mybatis/mapper/" + relativePath;
                VirtualFile targetDir = resourcesDir;

                // Loop through path to navigate to the desired directory or create it if missing
                for (String part : targetPath.split("/")) {
                    // The leading "/" of targetPath yields an empty first segment, which is
                    // skipped.
                    if (!part.isEmpty()) {
                        if (targetDir != null) {
                            // Once one segment is missing, targetDir stays null for the lookup,
                            // and creation below uses resourcesDir, which holds the current parent
                            // because it is reassigned after each segment.
                            targetDir = targetDir.findChild(part);
                        }
                        if (targetDir == null && resourcesDir != null) {
                            // Create the directory if it doesn't exist
                            final VirtualFile[] finaltarget = new VirtualFile[1];
                            // Use write action to create directory
                            final VirtualFile finalResourcesDir = resourcesDir;
                            // The one-element array carries the created directory out of the
                            // lambda, since the lambda can only capture effectively final
                            // variables.
                            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                                try {
                                    // A failed creation leaves finaltarget[0] null, which makes
                                    // resourcesDir null; later segments are then skipped, the
                                    // check after the loop fails, and the next content root is
                                    // tried instead of returning.
                                    finaltarget[0] = finalResourcesDir.createChildDirectory(element, part);
                                } catch (IOException ignored) {
                                }
                            });
                            targetDir = finaltarget[0];
                        }
                        resourcesDir = targetDir;
                    }
                }

                if (resourcesDir != null) {
                    return psiManager.findDirectory(resourcesDir);
                }
            }
        }
        return null;
    }

    public static String getSqlFromMapper(XmlTag element) {
        // Strips CDATA markers wherever they appear, e.g. "<![CDATA[select 1]]>" becomes "select
        // 1"; the rest of the tag text is returned unchanged.
        return element.getValue().getText().replace("<![CDATA[", "").replace("]]>", "");
    }

    public static void createMapperStatement(@NotNull Project project,
                                             @NotNull Mapper mapper,
                                             @NotNull PsiMethod method,
                                             String sql, String oldAction, String newAction, String databaseId, Integer fetchSize) {
        // The label 默认 (default) stands for "no databaseId"; it becomes "" here so it compares
        // equal to the "" that getAttributeValue returns for tags without a databaseId attribute.
        String statementDatabaseId = "默认".equals(databaseId) ? "" : databaseId;
        // Method references only; a new tag is appended to the mapper when the chosen supplier's
        // get is called inside the write command.
        HashMap<String, Supplier<IdDomElement>> actionMap = new HashMap<>();
        actionMap.put("insert", mapper::addInsert);
        actionMap.put("update", mapper::addUpdate);
        actionMap.put("delete", mapper::addDelete);
        actionMap.put("select", mapper::addSelect);

        String resultType = getResultTypeStr(method);
        // The SQL's leading keyword overrides newAction, case-insensitively but without trimming,
        // so "  select ..." or SQL starting with a comment keeps the caller's action.
        if (sql.toLowerCase().startsWith("select")) {
            newAction = "select";
        } else if (sql.toLowerCase().startsWith("insert")) {
            newAction = "insert";
        } else if (sql.toLowerCase().startsWith("delete")) {
            newAction = "delete";
        } else if (sql.toLowerCase().startsWith("update")) {
            newAction = "update";
        }
        // An unknown or empty action, e.g. empty sql together with action "", leaves this null,
        // and the method then writes nothing and notifies no one.
        Supplier<IdDomElement> action = actionMap.get(newAction);

        HashMap<String, String> sqlMaps = new HashMap<>();
        if (action != null) {
            String finalNewAction = newAction;
            String finalDatabaseId = databaseId;
            String finalSql = sql;
            WriteCommandAction.runWriteCommandAction(project, () -> {
                // 把原来的sql转化为annotationSql,databaseId:sql
                mapper.getDaoElements().forEach(daoElement -> {
                    String id = daoElement.getId().getStringValue();
                    if (id != null && id.equals(method.getName())) {
                        if (daoElement.getXmlTag() != null) {
                            String mapperDatabaseId = getAttributeValue(daoElement.getXmlTag(), databaseIdNodeName, String.class, "");
                            if (mapperDatabaseId.equals(statementDatabaseId)) {
                                daoElement.getXmlTag().delete();
                                return;
                            }
                            // Keeps all variants of one method the same statement kind; e.g. old
                            // "select" and new "update" renames sibling tags to update and drops
                            // their resultType attribute, while a change to select adds one when
                            // resultType is known.
                            if (!StringUtils.isEmpty(oldAction) && !oldAction.equals(finalNewAction)) {
                                daoElement.getXmlTag().setName(finalNewAction);
                                if ("select".equals(oldAction)) {
                                    XmlAttribute resultTypeNode = daoElement.getXmlTag().getAttribute("resultType");
                                    if (resultTypeNode != null) {
                                        resultTypeNode.delete();
                                    }
                                } else if ("select".equals(finalNewAction)) {
                                    if (!StringUtils.isEmpty(resultType)) {
                                        daoElement.getXmlTag().setAttribute("resultType", resultType);
                                    }
                                }
                            }
                            String databaseIdSql = getSqlFromMapper(daoElement.getXmlTag());
                            // Variants without a databaseId are recorded under 默认, matching the
                            // key used for the new SQL below.
                            sqlMaps.put(StringUtils.isEmpty(mapperDatabaseId) ? "默认" : mapperDatabaseId, databaseIdSql);
                        }
                    }
                });
                // Empty sql writes no new tag, so calling with empty sql removes the statement for
                // that databaseId while still rewriting the javadoc.
                if (!StringUtils.isEmpty(sql)) {
                    IdDomElement idDomElement = action.get();
                    XmlTag newTag = idDomElement.getXmlTag();
                    if (newTag != null) {
                        idDomElement.getId().setStringValue(method.getName());
                        if (idDomElement instanceof Select && !StringUtils.isEmpty(resultType)) {
                            ((Select) idDomElement).getResultType().setStringValue(resultType);
                        }
                        if (!StringUtils.isEmpty(finalDatabaseId) && !"默认".equals(finalDatabaseId)) {
                            newTag.setAttribute(databaseIdNodeName, finalDatabaseId);
                        }
                        // fetchSize is unboxed, so callers must pass a non-null value; zero or
                        // negative values add no attribute.
                        if (fetchSize > 0) {
                            newTag.setAttribute(fetchSizeNodeName, fetchSize.toString());
                        }
                        idDomElement.setValue(finalSql);
                        // Overwrites any entry for the same key collected above, so sqlMaps holds
                        // exactly one SQL per databaseId.
                        sqlMaps.put(StringUtils.isEmpty(databaseId) ? "默认" : databaseId, finalSql);
                    }
                }

                // 方法上记录 sql方言:sql [备注]:
                addMethodDoc(method, sqlMaps, finalNewAction, resultType);
                // 添加@Param注解在参数上
                addParamAnnotation(method);
            });
            // Sent after the write command has run, with the mapper's namespace.
            notifyObserversStatementChanged(MapperUtils.getNamespace(mapper));
        }
    }

    /**
     * The attribute's String value is cast to T, so this only works for T = String; asking for
     * Integer.class throws ClassCastException, which is why fetchSize is read as text elsewhere.
     */
    public static <T> T getAttributeValue(XmlTag tag, String key, Class<T> type, T defaultValue) {
        if (tag != null && tag.getAttributeValue(key) != null) {
            return type.cast(tag.getAttributeValue(key));
        }
        return defaultValue;
    }

    /**
     * Removes every statement with the id regardless of action or databaseId. Matches are
     * collected before the write command; the javadoc is not updated and no observer is notified
     * here.
     */
    public static void deleteMapperStatementByName(Project project, Mapper mapper, String methodName) {
        List<IdDomElement> deleteList = new ArrayList<>();
        for (IdDomElement daoElement : mapper.getDaoElements()) {
            if (daoElement.getId() != null && daoElement.getId().getStringValue() != null && daoElement.getId().getStringValue().equals(methodName)) {
                deleteList.add(daoElement);
            }
        }
        WriteCommandAction.runWriteCommandAction(project, () -> {
            for (IdDomElement daoElement : deleteList) {
                if (daoElement.getXmlTag() != null) {
                    daoElement.getXmlTag().delete();
                }
            }
        });
    }

    /**
     * Rewrites a statement from its own tag, passing the tag name as both old and new action, so
     * the same-databaseId tag is deleted and recreated. The raw text keeps any CDATA markers, so
     * text that starts with a marker never changes the action.
     */
    public static void updateStatementMethod(Mapper mapper, PsiMethod method, IdDomElement element) {
        XmlTag xmlTag = element.getXmlTag();
        if (xmlTag != null) {
            String sql = xmlTag.getValue().getText();
            String action = xmlTag.getName();
            String databaseId = getAttributeValue(xmlTag, databaseIdNodeName, String.class, "");
            // xml属性值是字符串，需要转换为数字
            Integer fetchSize = 0;
            String fetchSizeText = getAttributeValue(xmlTag, fetchSizeNodeName, String.class, "");
            if (!StringUtils.isEmpty(fetchSizeText)) {
                try {
                    // Surrounding spaces are accepted, e.g. " 500 " gives 500; unparsable text
                    // leaves fetchSize at 0, so no attribute is written.
                    fetchSize = Integer.valueOf(fetchSizeText.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            createMapperStatement(method.getProject(), mapper, method, sql, action, action, databaseId, fetchSize);
        }
    }

    // 在方法上添加注释 * @sql默认/oracle/mssql/mysql sql 例如select ...
    public static void addMethodDoc(PsiMethod method, HashMap<String, String> sqls, String action, String returnType) {
        // Two paths: a missing doc is built from scratch with @param tags, an empty @return when a
        // result type exists, one @sql per map entry and @action. An existing doc keeps its other
        // tags, loses all @sql tags and its first @action tag, and gets new ones appended. sqls is
        // a HashMap, so @sql order is not fixed.
        PsiDocComment oldDocComment = method.getDocComment();
        PsiElementFactory factory = JavaPsiFacade.getElementFactory(method.getProject());
        if (oldDocComment == null) {
            StringBuilder paramsDoc = new StringBuilder();
            for (PsiParameter parameter : method.getParameterList().getParameters()) {
                paramsDoc.append("* @param ").append(parameter.getName()).append("\n");
            }
            if (!StringUtils.isEmpty(returnType)) {
                paramsDoc.append("* @return ").append(" ").append("\n");
            }

            // Only line breaks become spaces here, e.g. "select *\n  from t" gives "select *
            // from t", while the existing-doc path collapses it to "select * from t".
            sqls.forEach((key, value) -> paramsDoc.append("* @sql ").append(key).append(" ").append(value.replaceAll("\n", " ").replace("\r", " ")).append("\n"));
            String template = "/**\n" +
                    "\n" + paramsDoc +
                    "* @action " + action +
                    "\n" +
                    "*/";
            PsiDocComment newDocComment = factory.createDocCommentFromText(template);

            method.addBefore(newDocComment, method.getFirstChild());
        } else {
            PsiDocTag[] sqlTag = oldDocComment.findTagsByName("sql");
            for (PsiDocTag tag : sqlTag) {
                tag.delete();
            }
            PsiDocTag actionTag = oldDocComment.findTagByName("action");
            if (actionTag != null) {
                actionTag.delete();
            }
            sqls.forEach((key, value) -> {
                PsiDocTag newSqlTag = factory.createDocTagFromText(" @sql " + key + " " + replaceLotSpace(value.replaceAll("\n", " ").replaceAll("\r", " ")) + " \n");
                oldDocComment.add(newSqlTag);
            });

            PsiDocTag newActionTag = factory.createDocTagFromText(" @action " + action + " \n");
            oldDocComment.add(newActionTag);
        }
    }

    /**
     * Trims, then collapses every run of whitespace (tabs and newlines included) into one space;
     * e.g. "  a\t\tb  " gives "a b".
     */
    public static String replaceLotSpace(String str) {
        str = str.trim();
        str = str.replaceAll("\\s+", " ");
        return str;
    }

    // 方法的形参添加mybatis @Param注解
    public static void addParamAnnotation(PsiMethod method) {
        for (PsiParameter parameter : method.getParameterList().getParameters()) {
            String paramTypeString = getParameterTypeStr(parameter);
            String paramName = parameter.getName();
            // The type is compared by raw qualified name, so Wrapper<User> matches, but a subclass
            // such as a concrete wrapper type does not and keeps its own parameter name.
            if ("com.baomidou.mybatisplus.core.conditions.Wrapper".equals(paramTypeString)) {
                paramName = "ew";
            }
            // Parameters that already carry @Param are left alone, so repeated saves do not stack
            // annotations.
            if (parameter.getAnnotation("org.apache.ibatis.annotations.Param") == null) {
                addAnnotation(method.getProject(), parameter, "org.apache.ibatis.annotations.Param", paramName);
            }
        }
    }

    /**
     * Works only on elements inside a Java file; the element is cast to PsiModifierListOwner. An
     * import is added only when no single-type import of the exact qualified name exists, and the
     * annotation uses the simple name with value inserted as raw text between quotes.
     */
    public static void addAnnotation(Project project, PsiElement element, String annotationName, String value) {
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        PsiElementFactory elementFactory = javaPsiFacade.getElementFactory();
        PsiFile containingFile = element.getContainingFile();
        boolean hasImport = false;
        if (containingFile instanceof PsiJavaFile) {
            PsiJavaFile javaFile = (PsiJavaFile) containingFile;
            PsiImportList importList = javaFile.getImportList();
            if (importList != null) {
                for (PsiImportStatement importStatement : importList.getImportStatements()) {
                    if (importStatement != null && importStatement.getQualifiedName() != null && importStatement.getQualifiedName().equals(annotationName)) {
                        hasImport = true;
                        break;
                    }
                }
            }
            if (!hasImport) {
                PsiImportStatement importStatement = elementFactory.createImportStatement(
                        javaPsiFacade.findClass(annotationName, GlobalSearchScope.allScope(project))
                );
                if (importList != null) {
                    importList.add(importStatement);
                } else {
                    javaFile.add(importStatement);
                }
            }
            // If the class cannot be resolved in the project and library scope, no annotation is
            // added.
            PsiClass annotationClass = javaPsiFacade.findClass(annotationName, GlobalSearchScope.allScope(project));
            if (annotationClass != null) {
                String simpleAnnotationName = annotationClass.getName();
                PsiAnnotation annotation = elementFactory.createAnnotationFromText("@" + simpleAnnotationName + "(value = \"" + value + "\")", element);
                PsiModifierListOwner modifierListOwner = (PsiModifierListOwner) element;
                if (modifierListOwner.getModifierList() != null) {
                    modifierListOwner.getModifierList().add(annotation);
                }
            }
        }
    }

    /**
     * Only a plain literal of the requested type is returned; a constant reference, a
     * concatenation such as "select " + COLS, an array, or a literal of another type falls back to
     * defaultValue.
     */
    public static <T> T getAnnotationValue(PsiAnnotation annotation, String key, Class<T> type, T defaultValue) {
        if (annotation != null) {
            PsiAnnotationMemberValue value = annotation.findAttributeValue(key);
            if (value instanceof PsiLiteralExpression) {
                Object literalValue = ((PsiLiteralExpression) value).getValue();
                if (type.isInstance(literalValue)) {
                    return type.cast(literalValue);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Only the first super type is checked, and by substring of its simple name, so any name
     * containing EciBaseDao counts; classes and non-Java classes always give false.
     */
    public static boolean isDao(PsiClass clazz) {
        Language language = clazz.getLanguage();
        if (language.is(JavaLanguage.INSTANCE)) {
            if (clazz.isInterface()) {
                if (clazz.getSuperTypes().length > 0) {
                    return clazz.getSuperTypes()[0].getName().contains("EciBaseDao");
                }
            }
        }
        return false;
    }

    /**
     * Counts wrapper types and String as "primitive"; primitive types themselves have no PsiClass,
     * which is why getParameterType boxes them first.
     */
    public static boolean isPrimitiveType(PsiClass psiClass) {
        // 获取类的全限定名
        String qualifiedName = psiClass.getQualifiedName();

        if (qualifiedName == null) {
            // e.g. anonymous or local classes, which have no qualified name.
            return false; // 通常不太可能发生
        }

        // 检查全限定名是否属于基本数据类型的包装类或String
        switch (qualifiedName) {
            case "java.lang.Integer":
            case "java.lang.Double":
            case "java.lang.Boolean":
            case "java.lang.Character":
            case "java.lang.Byte":
            case "java.lang.Short":
            case "java.lang.Long":
            case "java.lang.Float":
            case "java.lang.String":
                return true;
            default:
                return false;
        }
    }

    /**
     * Boxing means an int parameter yields the java.lang.Integer class, which isPrimitiveType
     * accepts.
     */
    public static PsiClass getParameterType(PsiParameter parameter) {
        PsiType type = parameter.getType();
        if (type instanceof PsiPrimitiveType) {
            // 获取基本数据类型的包装类型
            type = ((PsiPrimitiveType) type).getBoxedType(PsiManager.getInstance(parameter.getProject()), GlobalSearchScope.allScope(parameter.getProject()));
        }
        return PsiTypesUtil.getPsiClass(type);
    }

    /**
     * Primitive types give their keyword, e.g. "int"; class types give the qualified name without
     * generics, e.g. List<String> gives "java.util.List"; types that resolve to no class give "".
     */
    public static String getParameterTypeStr(PsiParameter parameter) {
        PsiType paramType = parameter.getType();
        if (paramType instanceof PsiPrimitiveType) {
            return paramType.getCanonicalText();
        }
        PsiClass paramClass = PsiTypesUtil.getPsiClass(paramType);
        return paramClass == null ? "" : paramClass.getQualifiedName();
    }

    /**
     * AtomicReference is only a holder the lambda can write to; an empty Optional gives "".
     */
    public static String getResultTypeStr(PsiMethod method) {
        AtomicReference<PsiClass> returnType = new AtomicReference<>();
        AbstractStatementGenerator.getSelectResultType(method).ifPresent(returnType::set);
        return returnType.get() == null ? "" : returnType.get().getQualifiedName();
    }

    /**
     * Only the first parameter is examined; a method without parameters gives "".
     */
    public static String getMethodParameterTypeStr(PsiMethod method) {
        PsiParameterList parameterList = method.getParameterList();
        if (!parameterList.isEmpty()) {
            PsiParameter parameter = parameterList.getParameter(0);
            if (parameter != null) {
                return getParameterTypeStr(parameter);
            }
        }
        return "";
    }

    /**
     * Formats with four-space indentation, then rejoins MyBatis placeholders the formatter may
     * split apart.
     */
    public static String formatSQL(String sql) {
        String formattedSql = SqlFormatter.format(sql,
                FormatConfig.builder()
                        .indent("    ")
                        .build());
        return removeSpacesFromPlaceholders(formattedSql);
    }

    public static String removeSpacesFromPlaceholders(String formattedSql) {
        // Removes spaces around placeholder content, e.g. "# { userId }" becomes "#{userId}". The
        // content must contain no whitespace, so "#{ a, jdbcType=X }" is left as is; the escaped
        // "\\$" in the replacement emits a literal dollar sign.
        formattedSql = formattedSql.replaceAll("\\$\\s*\\{\\s*([^\\}]\\S*)\\s*\\}", "\\${$1}");
        formattedSql = formattedSql.replaceAll("#\\s*\\{\\s*([^\\}]\\S*)\\s*\\}", "#{$1}");
        return formattedSql;
    }

    public static void copyText(String text) {
        CopyPasteManager copyPasteManager = CopyPasteManager.getInstance();
        // Puts the text on the IDE clipboard as a plain string selection.
        copyPasteManager.setContents(new StringSelection(text));
    }

    /**
     * The tool window is the listener's Disposable parent, so the listener is removed when the
     * window is disposed. A ChangeApplier is returned for every batch; afterVfsChange fires the
     * mapper-changed notification for each deleted .xml whose canonical path contains
     * /mybatis/mapper/. Deleting a whole directory reports the directory, whose extension is not
     * xml, so it sends nothing.
     */
    public static void listenerMapperDelete(SqlEditorToolWindow toolWindow) {
        VirtualFileManager.getInstance().addAsyncFileListener(
                events -> new AsyncFileListener.ChangeApplier() {
                    public void afterVfsChange() {
                        for (VFileEvent event : events) {
                            if (event instanceof VFileDeleteEvent) {
                                if (Objects.requireNonNull(event.getFile().getCanonicalPath()).contains("/mybatis/mapper/")) {
                                    if (Objects.equals(event.getFile().getExtension(), "xml")) {
                                        EciPluginUtils.notifyObserversMapperChanged();
                                    }
                                }
                            }
                        }
                    }
                }, toolWindow
        );
    }

    /**
     * Searches project and library classes; returns null when the name resolves to nothing.
     */
    public static PsiClass getPsiClassByQualifiedName(Project project, String qualifiedName) {
        // 获取PsiFactory
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);

        // 创建GlobalSearchScope实例
        GlobalSearchScope searchScope = GlobalSearchScope.allScope(project);

        // 查找类
        return javaPsiFacade.findClass(qualifiedName, searchScope);
    }

    /**
     * Only the first selected file is examined; it is returned when one of its top-level classes
     * has the given qualified name, otherwise null. namespace must not be null.
     */
    public static VirtualFile getSelectedFileByNamespace(Project project, FileEditorManager fileEditorManager, String namespace) {
        VirtualFile[] selectedFiles = fileEditorManager.getSelectedFiles();
        if (selectedFiles.length > 0) {
            VirtualFile file = selectedFiles[0];
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                for (PsiClass psiClass : javaFile.getClasses()) {
                    if (namespace.equals(psiClass.getQualifiedName())) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null file is ignored.
     */
    public static void closeFileByVirtualFile(Project project, FileEditorManager fileEditorManager, VirtualFile file) {
        if (file != null) {
            fileEditorManager.closeFile(file);
        }
    }

    /**
     * A null file is ignored; otherwise the file is opened with focus before an editor is
     * selected.
     */
    public static void openFileByVirtualFile(Project project, FileEditorManager fileEditorManager, VirtualFile file) {
        if (file != null) {
            fileEditorManager.openFile(file, true);
            fileEditorManager.setSelectedEditor(file, file.getName());
        }
    }

    /**
     * Maps a DBMS display name to a databaseId; display names not listed pass through unchanged
     * and are then compared case-insensitively.
     */
    private static HashMap<String, String> databaseIdProductMap = new HashMap<>() {
        {
            put("Microsoft SQL Server", "mssql");
            put("Oracle", "oracle");
            put("PostgreSQL", "postgresql");
            put("MySQL", "mysql");
        }
    };

    /**
     * Several databaseIds share a dialect: dm uses the Oracle dialect and kb8 the MySQL dialect.
     */
    private static HashMap<String, SqlLanguageDialect> databaseIdSqlDialectMap = new HashMap<>() {
        {
            put("mysql", MysqlDialect.INSTANCE);
            put("mssql", MsDialect.INSTANCE);
            put("oracle", OraDialect.INSTANCE);
            put("dm", OraDialect.INSTANCE);
            put("kb8", MysqlDialect.INSTANCE);
            put("postgresql", PgDialect.INSTANCE);
        }
    };


    /**
     * Returns "name-id" labels of valid data sources; e.g. a MySQL source named dev gives
     * "dev-mysql". An empty databaseId or 默认 lists every valid source, otherwise only those whose
     * mapped product equals databaseId ignoring case. Each source is cast to DbDataSourceImpl.
     */
    public static ArrayList<String> getDataSourceByDatabaseId(Project project, String databaseId) {
        DbPsiFacade dbPsiFacade = DbPsiFacade.getInstance(project);
        Collection<DbDataSource> dataSources = dbPsiFacade.getDataSources();
        ArrayList<String> databaseSource = new ArrayList<>();
        for (DbDataSource dataSource : dataSources) {
            String productName = ((DbDataSourceImpl) dataSource).getDatabaseDialect().getDbms().getDisplayName();
            productName = databaseIdProductMap.containsKey(productName) ? databaseIdProductMap.get(productName) : productName;
            if (dataSource.isValid()) {
                if (StringUtils.isEmpty(databaseId) || "默认".equals(databaseId)) {
                    databaseSource.add(dataSource.getName() + "-" + productName);
                } else {
                    if (productName.toLowerCase().equals(databaseId.toLowerCase())) {
                        databaseSource.add(dataSource.getName() + "-" + productName);
                    }
                }
            }
        }
        return databaseSource;
    }

    public static void navigateToMethod(Project project, PsiMethod method, String databaseId) {
        PsiFile psiFile = method.getContainingFile();
        VirtualFile virtualFile = psiFile.getVirtualFile();
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        // An open file is activated rather than opened again, so the selected text editor
        // afterwards shows it.
        if (fileEditorManager.isFileOpen(virtualFile)) {
            NavigationUtil.activateFileWithPsiElement(psiFile, true);
        } else {
            fileEditorManager.openFile(virtualFile, true);
        }
        Editor editor = fileEditorManager.getSelectedTextEditor();

        // The method is looked up again by name in the editor's first class, so with overloads the
        // first declared one is navigated to and passed to the dialog.
        PsiClass psiClass = getFirstClassByEditor(project, editor);

        if (psiClass != null) {
            PsiMethod editorMethod = getMethod(method.getName(), editor, project, psiClass);
            if (editorMethod instanceof Navigatable) {
                ((Navigatable) editorMethod).navigate(true);
                createStatementByUI(editorMethod, databaseId);
            }
        }
    }

    /**
     * Null when the editor is null, its document has no PSI file, the file is not Java, or it
     * declares no class.
     */
    public static PsiClass getFirstClassByEditor(Project project, Editor editor) {
        PsiClass psiClass = null;
        if (editor != null) {
            Document document = editor.getDocument();
            PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
            if (psiFile != null) {
                PsiClass[] psiClasses = null;
                if (psiFile instanceof PsiJavaFile) {
                    PsiJavaFile psiJavaFile = (PsiJavaFile) psiFile;
                    psiClasses = psiJavaFile.getClasses();
                }
                if (psiClasses != null && psiClasses.length > 0) {
                    psiClass = psiClasses[0];
                }
            }
        }
        return psiClass;
    }

    /**
     * Only methods declared in the class itself are searched, and the first with the name wins.
     */
    private static PsiMethod getMethod(String methodName, Editor editor, Project project, PsiClass psiClass) {
        if (editor != null) {
            if (psiClass != null) {
                PsiMethod[] methods = psiClass.getMethods();
                for (PsiMethod method : methods) {
                    if (method.getName().equals(methodName)) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    public static PsiMethod getMethodByline(int line, Editor editor, Project project, PsiClass psiClass) {
        if (editor != null) {
            Document document = editor.getDocument();
            if (psiClass != null) {
                PsiMethod[] methods = psiClass.getMethods();
                for (PsiMethod method : methods) {
                    int startOffset = method.getNameIdentifier().getTextRange().getStartOffset();
                    int methodLine = document.getLineNumber(startOffset);
                    if (line == methodLine) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    public static void simulateAction(String actionId) {
        ActionManager.getInstance();
        // Only keyboard shortcuts of the active keymap are used; mouse shortcuts are skipped.
        Shortcut[] shortcuts = KeymapManager.getInstance().getActiveKeymap().getShortcuts(actionId);
        for (Shortcut shortcut : shortcuts) {
            if (shortcut instanceof KeyboardShortcut) {
                KeyboardShortcut keyboardShortcut = (KeyboardShortcut) shortcut;
                KeyStroke firstKeyStroke = keyboardShortcut.getFirstKeyStroke();
                KeyStroke secondKeyStroke = keyboardShortcut.getSecondKeyStroke();
                // Every keyboard shortcut whose first keystroke is set gets typed, so an action
                // bound to two shortcuts is typed twice; the second keystroke of a chord is typed
                // only when the first is missing, and only that branch ends the loop.
                if (firstKeyStroke != null) {
                    simulateKeyStroke(firstKeyStroke);
                } else if (secondKeyStroke != null) {
                    simulateKeyStroke(secondKeyStroke);
                    break;
                }
            }
        }
    }

    private static void simulateKeyStroke(KeyStroke keyStroke) {
        ArrayList<Integer> keys = new ArrayList<>();
        // Only Ctrl, Alt and Shift are translated, in that order, followed by the key itself;
        // other modifiers are not pressed.
        if ((keyStroke.getModifiers() & KeyEvent.CTRL_DOWN_MASK) != 0) {
            keys.add(KeyEvent.VK_CONTROL);
        }
        if ((keyStroke.getModifiers() & KeyEvent.ALT_DOWN_MASK) != 0) {
            keys.add(KeyEvent.VK_ALT);
        }
        if ((keyStroke.getModifiers() & KeyEvent.SHIFT_DOWN_MASK) != 0) {
            keys.add(KeyEvent.VK_SHIFT);
        }
        keys.add(keyStroke.getKeyCode());
        simulationKey(keys);
    }

    /**
     * Keys are pressed in list order and released in reverse, so modifiers stay held while the key
     * goes down; e.g. [Ctrl, Shift, F] presses Ctrl, Shift, F and releases F, Shift, Ctrl. Any
     * exception, such as Robot being unavailable in a headless environment, is swallowed.
     */
    public static void simulationKey(ArrayList<Integer> keys) {
        try {
            Robot robot = new Robot();
            keys.forEach(robot::keyPress);
            for (int i = keys.size() - 1; i >= 0; i--) {
                robot.keyRelease(keys.get(i));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * An empty combo box is left untouched.
     */
    public static void selectIndexZero(ComboBox comboBox) {
        if (comboBox.getItemCount() > 0) {
            comboBox.setSelectedIndex(0);
        }
    }

    /**
     * Returns the shared list itself, so changes by a caller affect isValidTag and annotation
     * migration.
     */
    public static ArrayList<String> getActions() {
        return actions;
    }

    public static ArrayList<String> getDatabaseIds() {
        return databaseIds;
    }

    /**
     * Returns the live map used by annotation migration.
     */
    public static HashMap<String, String> getAnnotationMap() {
        return annotationMap;
    }

    public static String getDatabaseIdNodeName() {
        return databaseIdNodeName;
    }

    public static String getFetchSizeNodeName() {
        return fetchSizeNodeName;
    }

    /**
     * Returns the live map, so entries added by callers change how getDataSourceByDatabaseId
     * labels sources.
     */
    public static HashMap<String, String> getDatabaseIdProductMap() {
        return databaseIdProductMap;
    }

    public static HashMap<String, SqlLanguageDialect> getDatabaseIdSqlDialectMap() {
        return databaseIdSqlDialectMap;
    }

    /**
     * Static, so the remembered data source is shared across all open projects; null until set.
     */
    private static String hisdataSource;

    public static String getHisdataSource() {
        return hisdataSource;
    }

    public static void setHisdataSource(String hisdataSource) {
        EciPluginUtils.hisdataSource = hisdataSource;
    }
}
