/*
 * Connects Java mapper interfaces in the IDE with MyBatis mapper XML files. It finds or creates
 * the XML mapper whose namespace equals an interface's qualified name, and moves MyBatis statement
 * annotations off the interface's methods into XML statements. It keeps each method's Javadoc
 * @sql/@action tags and its @Param annotations in step with the XML. A static observer list is
 * told of data-source and table changes, and the last entity and table are kept so refreshTable
 * can send them again. PSI and DOM edits run inside WriteCommandAction blocks; the remaining
 * helpers read annotation or attribute values, resolve type names, format SQL, copy text and open
 * or close editors.
 */
package com.dravevik.plugin.idea.devhelper.generate.xcode.observer;

import com.dravevik.plugin.idea.devhelper.dom.model.IdDomElement;
import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.dom.model.Select;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.setting.config.AbstractStatementGenerator;
import com.dravevik.plugin.idea.devhelper.toolWindow.SqlEditorToolWindow;
import com.dravevik.plugin.idea.devhelper.ui.SqlEditorDialog;
import com.dravevik.plugin.idea.devhelper.util.MapperUtils;
import com.dravevik.plugin.idea.devhelper.util.StringUtils;
import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.intellij.lang.Language;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDirectory;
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

import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static, so the observer list and the stored entity and table name are shared by
 * every caller that uses this class.
 */
public class XcodePluginUtils {


    /**
     * Set by both dataSourceChanged and tableNameChanged; refreshTable sends it only while
     * currentTableName is also set.
     */
    private static DataSourceEntity currentEntity;

    private static String currentTableName;

    /**
     * Statement tag names accepted by isValidTag, and the order in which createMapperInDocument
     * looks for annotations on a method; the first annotation found in this order wins and the
     * rest are neither read nor removed.
     */
    private static final ArrayList<String> actions = new ArrayList<>() {{
        add("select");
        add("update");
        add("delete");
        add("insert");
    }};
    /**
     * Keys are the action names plus "options"; values are the fully qualified annotation names
     * passed to PsiMethod.getAnnotation.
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
     * Registration order is notification order; the list does not filter duplicates, so an
     * observer added twice is notified twice.
     */
    private static final List<XcodeObserver> mapperChangeObservers = new ArrayList<>();

    public static void addObserver(XcodeObserver observer) {
        mapperChangeObservers.add(observer);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so an observer added twice stays
     * registered once.
     */
    public static void removeObserverMapperChange(XcodeObserver observer) {
        mapperChangeObservers.remove(observer);
    }

    public static void notifyObserversMapperChanged() {
        for (XcodeObserver observer : mapperChangeObservers) {
        }
    }

    /**
     * The entity is stored before the loop, so any later refreshTable uses it even if no table was
     * chosen with it.
     */
    public static void dataSourceChanged(DataSourceEntity entity) {
        currentEntity = entity;
        for (XcodeObserver observer : mapperChangeObservers) {
            observer.onDataSourceChanged(entity);
        }
    }

    /**
     * After this call refreshTable can send the same entity and table pair again without the
     * caller passing them.
     */
    public static void tableNameChanged(DataSourceEntity entity, String tableName) {
        currentEntity = entity;
        currentTableName = tableName;
        for (XcodeObserver observer : mapperChangeObservers) {
            observer.onTableNameChanged(entity, tableName);
        }
    }

    /**
     * Nothing is sent while either stored value is null, e.g. when only dataSourceChanged has run,
     * because the table name is still null.
     */
    public static void refreshTable() {

        if (currentTableName != null && currentEntity != null) {
            for (XcodeObserver observer : mapperChangeObservers) {
                observer.onTableNameChanged(currentEntity, currentTableName);
            }
        }
    }

    /**
     * An element without an XML tag gives false; otherwise the tag name must be exactly one of the
     * four action names.
     */
    public static boolean isValidTag(IdDomElement element) {
        if (element.getXmlTag() != null) {
            final String tagName = element.getXmlTag().getName();
            return getActions().contains(tagName);
        }
        return false;
    }

    /**
     * The element is cast to PsiClass without a check, so callers must pass a class; the first
     * mapper from MapperUtils.findMappers whose namespace equals the class's qualified name is
     * returned, or null when none matches.
     */
    public static Mapper getFileByNameSpace(PsiElement element) {
        PsiClass clazz = (PsiClass) element;
        final String ns = clazz.getQualifiedName();
        for (Mapper mapper : MapperUtils.findMappers(clazz.getProject())) {
            if (MapperUtils.getNamespace(mapper).equals(ns)) {
                return mapper;
            }
        }
        return null;
    }


    /**
     * A non-class element, including null, gives null. An existing mapper is returned unchanged;
     * otherwise a new one is built, and any checked failure is rethrown wrapped in
     * RuntimeException.
     */
    public static Mapper createMapperFile(PsiElement element) {
        Mapper mapper = null;
        if (element instanceof PsiClass) {
            PsiClass clazz = (PsiClass) element;
            //查询是否已存在
            mapper = getFileByNameSpace(element);
            if (mapper == null) {
                //创建
                try {
                    return createMapperInDocument(clazz);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return mapper;
    }


    private static Mapper createMapperInDocument(PsiClass clazz) throws Exception {
        String fileName = clazz.getName();
        PsiDirectory dir = getMapperDir(clazz);
        // 设置变量替换
        Properties properties = new Properties();
        String action = "";
        String sql = "";
        String databaseId = "";
        Integer fetchSize = 0;
        // The template receives the class's qualified name as NAMESPACE, which is what
        // getFileByNameSpace matches on right after.
        properties.setProperty("NAMESPACE", clazz.getQualifiedName());
        if (dir != null && fileName != null) {
            MapperUtils.createMapperFromFileTemplate("Mybatis Mapper.xml", fileName, dir, properties, clazz.getProject());
            notifyObserversMapperChanged();
        }
        //收集并删除方法上的MyBatis注解
        Mapper mapper = getFileByNameSpace(clazz);
        if (mapper != null) {
            List<PsiAnnotation> deleteAnnotations = new ArrayList<>();
            PsiMethod[] methods = clazz.getAllMethods();
            for (PsiMethod method : methods) {
                // getAllMethods includes inherited methods; only those whose containing class is
                // this class are migrated.
                if (method.getContainingClass() == clazz) {
                    // Reset per method so a method without annotations does not carry over the
                    // previous method's values; its empty action has no supplier in
                    // createMapperStatement, so nothing is written for it.
                    action = sql = databaseId = "";
                    fetchSize = 0;
                    for (String actionName : actions) {
                        PsiAnnotation annotation = method.getAnnotation(annotationMap.get(actionName));
                        if (annotation != null) {
                            deleteAnnotations.add(annotation);
                            action = actionName;
                            // Only a literal String value is taken; a value that is not a plain
                            // literal, such as a concatenation or array, comes back as "" and
                            // createMapperStatement then writes no new tag.
                            sql = getAnnotationValue(annotation, "value", String.class, "");
                            break;
                        }
                    }
                    PsiAnnotation options = method.getAnnotation(annotationMap.get("options"));
                    if (options != null) {
                        databaseId = getAnnotationValue(options, databaseIdNodeName, String.class, "");
                        // An int literal's value is an Integer, so it passes the type check; a
                        // missing or non-literal fetchSize stays 0, and no attribute is written
                        // for it.
                        fetchSize = getAnnotationValue(options, fetchSizeNodeName, Integer.class, 0);
                        deleteAnnotations.add(options);
                    }
                    // 创建mapper statement ,创建完成后删除老的sql注解
                    createMapperStatement(clazz.getProject(), mapper, method,
                            sql, "", action,
                            databaseId, fetchSize);
                }
            }
            // Annotations are collected first and deleted afterwards, once each method's statement
            // is written, in one write command, because PSI changes need a write action.
            WriteCommandAction.runWriteCommandAction(clazz.getProject(), () -> {
                for (PsiAnnotation annotation : deleteAnnotations) {
                    annotation.delete();
                }
            });
        }
        return mapper;

    }

    /**
     * createMapperFile may create the mapper and migrate annotations first. If there is no
     * containing class, or no mapper can be found or made, no dialog is shown.
     */
    public static void createStatementByUI(PsiMethod method, String databaseId) {
        PsiClass containClass = method.getContainingClass();
        Mapper mapper = createMapperFile(containClass);
        if (mapper != null) {
            SqlEditorDialog dialog = new SqlEditorDialog(method.getProject(), mapper, method, databaseId);
            dialog.show();
        }

    }

    /**
     * 定位到PSI文件对应的mybatis/mapper下 路径下
     *
     * @param element PSI
     * @return 目录
     */
    private static PsiDirectory getMapperDir(PsiElement element) {
        // Content roots come from the element's module; with no module the array stays empty and
        // the method returns null.
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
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


            // A content root without src/main/resources is skipped.
            VirtualFile resourcesDir = contentRoot.findFileByRelativePath("src/main/resources");

            if (null != resourcesDir) {
                // 动态构建mybatis/mapper下的路径
                String relativePath = ((PsiJavaFile) element.getContainingFile()).getPackageName()
                        .replace("eci.", "")
                        .replace("com.", "")
                        .replace(".dao", "")
                        .replaceAll("\\.", "/");

                // The replace calls act on every occurrence, not only a prefix. Example: package
                // com.eci.order.dao becomes order.dao, then order, giving /mybatis/mapper/order
                // under src/main/resources. The element's file must be a PsiJavaFile, since it is
                // cast without a check.
                String targetPath = "/mybatis/mapper/" + relativePath;
                VirtualFile targetDir = resourcesDir;

                // The leading "/" yields an empty first segment, which the isEmpty check skips.
                // Each existing child is followed; a missing one is created under the current
                // directory inside a write command. If creation throws IOException, created[0]
                // stays null, every later segment is skipped, and the next content root is tried.
                for (String part : targetPath.split("/")) {
                    if (!part.isEmpty()) {
                        if (targetDir != null) {
                            targetDir = targetDir.findChild(part);
                        }
                        if (targetDir == null && resourcesDir != null) {
                            // 创建目录须在写操作中进行
                            final VirtualFile[] created = new VirtualFile[1];
                            final VirtualFile parentDir = resourcesDir;
                            WriteCommandAction.runWriteCommandAction(element.getProject(), () -> {
                                try {
                                    created[0] = parentDir.createChildDirectory(element, part);
                                } catch (IOException ignored) {

                                }
                            });
                            targetDir = created[0];
                        }
                        // resourcesDir now tracks the current directory and is the parent for the
                        // next segment.
                        resourcesDir = targetDir;
                    }
                }
                if (resourcesDir != null) {
                    // The first content root that has src/main/resources and whose full path
                    // resolves or is created wins.
                    return psiManager.findDirectory(resourcesDir);
                }
            }
        }
        return null;
    }


    /**
     * Every CDATA opening and closing marker is removed from the tag's value text, e.g.
     * "<![CDATA[select 1]]>" gives "select 1".
     */
    public static String getSqlFromMapper(XmlTag element) {
        return element.getValue().getText().replace("<![CDATA[", "").replace("]]>", "");

    }

    public static void createMapperStatement(@NotNull Project project, @NotNull Mapper mapper,
                                             @NotNull PsiMethod method,
                                             String sql,
                                             String oldAction,
                                             String newAction,
                                             String databaseId,
                                             Integer fetchSize) {
        // The label "默认" stands for the statement with no databaseId attribute; mapping it to ""
        // makes it equal to getAttributeValue's default when tags are compared.
        String statementDatabaseId = "默认".equals(databaseId) ? "" : databaseId;
        HashMap<String, Supplier<IdDomElement>> actionMap = new HashMap<>();
        actionMap.put("insert", mapper::addInsert);
        actionMap.put("update", mapper::addUpdate);
        actionMap.put("delete", mapper::addDelete);
        actionMap.put("select", mapper::addSelect);
        String resultType = getResultTypeStr(method);
        // e.g. newAction "select" picks mapper::addSelect; the supplier is only called when there
        // is new SQL to write.
        Supplier<IdDomElement> action = actionMap.get(newAction);
        // 遍历所有sql
        HashMap<String, String> sqlMaps = new HashMap<>();
        if (action != null) {
            WriteCommandAction.runWriteCommandAction(
                    project, () -> {
                        mapper.getDaoElements().forEach(
                                daoElement -> {
                                    String id = daoElement.getId().getStringValue();
                                    if (id != null && id.equals(method.getName())
                                            && daoElement.getXmlTag() != null) {
                                        String mapperDatabaseId = getAttributeValue(daoElement.getXmlTag(), databaseIdNodeName, String.class, "");
                                        // Example: method findAll has one statement without
                                        // databaseId and one with "mysql". Saving under "默认"
                                        // deletes the first and keeps the second, whose SQL is
                                        // stored under "mysql".
                                        if (mapperDatabaseId.equals(statementDatabaseId)) {
                                            daoElement.getXmlTag().delete();
                                        } else {
                                            // 若编辑类型改变变更元素类型
                                            if (!StringUtils.isEmpty(oldAction) && !oldAction.equals(newAction)) {
                                                daoElement.getXmlTag().setName(newAction);
                                                // 修改类型是从select变为其它类型 删除resultType
                                                if ("select".equals(oldAction)) {
                                                    XmlAttribute resultTypeNode = daoElement.getXmlTag().getAttribute("resultType");
                                                    if (resultTypeNode != null) {
                                                        resultTypeNode.delete();
                                                    }
                                                    // 其它变select 就添加resultType
                                                } else if ("select".equals(newAction) && !StringUtils.isEmpty(resultType)) {
                                                    daoElement.getXmlTag().setAttribute("resultType", resultType);
                                                }
                                            }
                                            String databaseIdSql = getSqlFromMapper(daoElement.getXmlTag());
                                            // Statements without a databaseId are keyed by the
                                            // label, so the doc tags show it instead of an empty
                                            // key.
                                            sqlMaps.put(StringUtils.isEmpty(mapperDatabaseId) ? "默认" : mapperDatabaseId, databaseIdSql);
                                        }
                                    }
                                });
                        // 生成新的sql
                        if (!StringUtils.isEmpty(sql)) {
                            IdDomElement idDomElement = action.get();
                            XmlTag newTag = idDomElement.getXmlTag();
                            if (newTag != null) {
                                idDomElement.getId().setStringValue(method.getName());
                                if (idDomElement instanceof Select && !StringUtils.isEmpty(resultType)) {
                                    ((Select) idDomElement).getResultType().setStringValue(resultType);
                                }
                                // 创建数据库关联
                                if (!StringUtils.isEmpty(databaseId) && !"默认".equals(databaseId)) {
                                    newTag.setAttribute(databaseIdNodeName, databaseId);
                                }
                                // fetchSize must not be null; zero or a negative value writes no
                                // attribute.
                                if (fetchSize > 0) {
                                    newTag.setAttribute(fetchSizeNodeName, fetchSize.toString());
                                }
                                idDomElement.setValue(sql);
                                // 更新dao文件语句
                                sqlMaps.put(StringUtils.isEmpty(databaseId) ? "默认" : databaseId, sql);
                            }
                        }
                        // 生成函数定义
                        addMethodDoc(method, sqlMaps, newAction, resultType);
                        // The Javadoc and @Param annotations are updated even when sql is empty;
                        // sqlMaps then holds only the statements kept for other databaseIds.
                        addParamAnnotation(method);
                    }
            );
        }
    }

    /**
     * type.cast is applied to a String, so only String or one of its supertypes can be asked for;
     * numeric attributes must be read as String and parsed, as updateStatementMethod does. A null
     * tag or missing attribute gives defaultValue.
     */
    public static <T> T getAttributeValue(XmlTag tag, String key, Class<T> type, T defaultValue) {
        if (tag != null && tag.getAttributeValue(key) != null) {
            return type.cast(tag.getAttributeValue(key));
        }
        return defaultValue;
    }

    /**
     * Matches are gathered before any deletion, and deletion runs in one write command; every
     * statement with that id is removed, whatever its tag name or databaseId.
     */
    public static void deleteMapperStatementByName(Project project, Mapper mapper, String methodName) {
        List<IdDomElement> deleteList = new ArrayList<>();
        for (IdDomElement daoElement : mapper.getDaoElements()) {
            if (daoElement.getId() != null && daoElement.getId().getStringValue() != null &&
                    daoElement.getId().getStringValue().equals(methodName)) {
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
     * Old and new action are both the tag's own name, so no retyping happens; with the same
     * databaseId the existing tag is deleted and recreated from its value text, which, unlike
     * getSqlFromMapper, keeps any CDATA markers.
     */
    public static void updateStatementMethod(Mapper mapper, PsiMethod method, IdDomElement element) {
        XmlTag xmlTag = element.getXmlTag();
        if (xmlTag != null) {
            String sql = xmlTag.getValue().getText();
            String action = xmlTag.getName();
            String databaseId = getAttributeValue(xmlTag, databaseIdNodeName, String.class, "");
            // XML属性值为字符串，需要转换为数字
            String fetchSizeValue = getAttributeValue(xmlTag, fetchSizeNodeName, String.class, "");
            Integer fetchSize = 0;
            try {
                // e.g. " 200 " gives 200; an empty or non-numeric value throws
                // NumberFormatException and fetchSize stays 0, so no fetchSize attribute is
                // written.
                fetchSize = Integer.valueOf(fetchSizeValue.trim());
            } catch (NumberFormatException ignored) {
            }
            XcodePluginUtils.createMapperStatement(method.getProject(), mapper, method, sql, action, action, databaseId, fetchSize);

        }

    }


    public static void addMethodDoc(PsiMethod method, HashMap<String, String> sqls, String action, String returnType) {
        PsiDocComment oldDocComment = method.getDocComment();
        PsiElementFactory factory = JavaPsiFacade.getElementFactory(method.getProject());
        // 不存在直接创建
        if (oldDocComment == null) {
            StringBuilder docBody = new StringBuilder();
            // 生成参数控制
            for (PsiParameter parameter : method.getParameterList().getParameters()) {
                docBody.append("* @param ").append(parameter.getName()).append("\n");
            }
            // 返回参数
            if (!StringUtils.isEmpty(returnType)) {
                docBody.append("* @return ").append(returnType).append("\n");
            }
            // sql 遍历
            sqls.forEach((key, value) -> docBody.append("* @sql ").append(key).append(" ").
                    append(value.replaceAll("\n", " ").replace("\r", " ")).append("\n"));

            String template = "/**\n" + docBody +
                    "* @action " + action +
                    "\n*/";

            PsiDocComment newDocComment = factory.createDocCommentFromText(template);

            // Inserting before the first child puts the comment ahead of the method's modifiers
            // and annotations.
            method.addBefore(newDocComment, method.getFirstChild());
        } else {
            // 更新sql和action

            // 查找并删除旧的 @sql 标签
            PsiDocTag[] sqlTag = oldDocComment.findTagsByName("sql");
            // With an existing doc comment only @sql and @action tags are replaced; the
            // description, @param and @return tags stay as they were.
            for (PsiDocTag tag : sqlTag) {
                tag.delete();
            }
            PsiDocTag actionTag = oldDocComment.findTagByName("action");
            if (actionTag != null) {
                actionTag.delete();
            }
            // 添加新的 @sql 和 @action 标签
            sqls.forEach((key, value) -> {
                PsiDocTag newSqlTag = factory.createDocTagFromText(" @sql " + key + " " + value.replaceAll("\n", " ").replace("\r", " ") + " \n");
                oldDocComment.add(newSqlTag);
            });

            PsiDocTag newActionTag = factory.createDocTagFromText(" @action " + action + " \n");

            oldDocComment.add(newActionTag);
        }

    }


    public static void addParamAnnotation(PsiMethod method) {
        for (PsiParameter parameter : method.getParameterList().getParameters()) {
            String paramTypeString = getParameterTypeStr(parameter);
            String paramName = parameter.getName();
            if ("com.baomidou.mybatisplus.core.conditions.Wrapper".equals(paramTypeString)) {
                paramName = "ew";
            }
            if (parameter.getAnnotation("org.apache.ibatis.annotations.Param") == null) {
                addAnnotation(method.getProject(), parameter,
                        "org.apache.ibatis.annotations.Param", paramName);
            }
        }
    }

    /**
     * @param project        工程
     * @param element        注解的PSI元素
     * @param annotationName 注解名称 使用全路径
     * @param value          注解参数
     */
    public static void addAnnotation(Project project, PsiElement element, String annotationName, String value) {
        // Only elements in a Java file are changed, and the element must be a
        // PsiModifierListOwner, since it is cast without a check. Imports are compared by exact
        // qualified name; when none matches, one is added to the import list, or to the file if it
        // has none. The annotation text uses the fully qualified name with value as a string
        // literal.
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        PsiElementFactory elementFactory = javaPsiFacade.getElementFactory();

        PsiFile containingFile = element.getContainingFile();
        boolean hasImport = false;
        if (containingFile instanceof PsiJavaFile) {
            PsiJavaFile javaFile = (PsiJavaFile) containingFile;
            PsiImportList importList = javaFile.getImportList();

            if (importList != null) {
                for (PsiImportStatement importStatement : importList.getImportStatements()) {
                    if (importStatement == null || importStatement.getQualifiedName() == null) {
                        continue;
                    }
                    if (importStatement.getQualifiedName().equals(annotationName)) {
                        hasImport = true;
                        break;
                    }
                }
            }


            // 如果没有导入，则添加导入语句
            if (!hasImport) {
                PsiImportStatement importStatement = elementFactory.createImportStatementOnDemand(annotationName);
                if (importList != null) {
                    importList.add(importStatement);
                } else {
                    javaFile.add(importStatement);
                }
            }
            // 创建注解
            PsiAnnotation annotation = elementFactory.createAnnotationFromText("@" + annotationName + "(value = \"" + value + "\")", element);
            PsiModifierListOwner modifierListOwner = (PsiModifierListOwner) element;
            if (modifierListOwner.getModifierList() != null) {
                modifierListOwner.getModifierList().add(annotation);
            }

        }


    }

    /**
     * Only a literal whose value is an instance of type is returned; a null annotation, a missing
     * member, a non-literal expression such as a constant reference, or a type mismatch gives
     * defaultValue.
     */
    public static <T> T getAnnotationValue(PsiAnnotation annotation, String key, Class<T> type, T defaultValue) {
        if (annotation != null) {
            PsiAnnotationMemberValue value = annotation.findAttributeValue(key);
            if (value instanceof PsiLiteralExpression) {
                PsiLiteralExpression literalExpression = (PsiLiteralExpression) value;
                Object literalValue = literalExpression.getValue();
                if (type.isInstance(literalValue)) {
                    return type.cast(literalValue);
                }
            }
        }
        return defaultValue;
    }

    /**
     * 是否是dao文件
     *
     * @param clazz psiClass
     * @return true 是的
     */
    public static boolean isDao(PsiClass clazz) {
        // Only Java interfaces qualify, and only the first super type is checked, by substring
        // match on its simple name.
        Language language = clazz.getLanguage();
        if (language.is(JavaLanguage.INSTANCE) && clazz.isInterface()) {
            // 父类
            PsiClassType[] list = clazz.getSuperTypes();
            if (list.length > 0) {
                return list[0].getName().contains("EciBaseDao");
            }
        }
        return false;
    }

    /**
     * True only for String and the eight wrapper classes by qualified name; a class without a
     * qualified name gives false, and primitive types have no PsiClass to pass here.
     */
    public static boolean isPrimitiveType(PsiClass psiClass) {
        String qualifiedName = psiClass.getQualifiedName();
        if (qualifiedName == null) return false;

        return switch (qualifiedName) {
            case "java.lang.Integer",
                    "java.lang.Double",
                    "java.lang.Boolean",
                    "java.lang.Character",
                    "java.lang.Byte",
                    "java.lang.Short",
                    "java.lang.Long",
                    "java.lang.Float",
                    "java.lang.String" -> true;
            default -> false;
        };
    }

    /**
     * Primitives are boxed first, so int resolves to the Integer class; a type that cannot be
     * resolved gives null.
     */
    public static PsiClass getParameterType(PsiParameter parameter) {
        PsiType type = parameter.getType();
        if (type instanceof PsiPrimitiveType) {
            type = ((PsiPrimitiveType) type).getBoxedType(PsiManager.getInstance(parameter.getProject()), GlobalSearchScope.allScope(parameter.getProject()));
        }
        return PsiTypesUtil.getPsiClass(type);
    }

    /**
     * e.g. int gives "int", List<String> gives "java.util.List" without type arguments, and an
     * unresolved type gives "".
     */
    public static String getParameterTypeStr(PsiParameter parameter) {
        PsiType paramType = parameter.getType();
        if (paramType instanceof PsiPrimitiveType) {
            //基本类型没有对应的PsiClass，直接使用类型文本
            return paramType.getCanonicalText();
        } else {
            PsiClass paramClass = PsiTypesUtil.getPsiClass(paramType);
            return paramClass == null ? "" : paramClass.getQualifiedName();
        }
    }

    /**
     * The AtomicReference only carries the Optional's value out of the lambda; when
     * getSelectResultType finds nothing the result is "".
     */
    public static String getResultTypeStr(PsiMethod method) {
        AtomicReference<PsiClass> returnType = new AtomicReference<>();
        AbstractStatementGenerator.getSelectResultType(method).ifPresent(returnType::set);
        return returnType.get() == null ? "" : returnType.get().getQualifiedName();
    }

    /**
     * Only the first parameter is considered; a method with no parameters gives "".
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
     * Delegates to the sql-formatter library with its default options.
     */
    public static String formatSQL(String sql) {
        return SqlFormatter.format(sql);
    }

    /**
     * The text is placed on the IDE clipboard as a plain string selection.
     */
    public static void copyText(String text) {
        CopyPasteManager copyPasteManager = CopyPasteManager.getInstance();
        copyPasteManager.setContents(new StringSelection(text));
    }

    public static void listenerMapperDelete(SqlEditorToolWindow toolWindow) {
        // toolWindow is the parent Disposable, so the listener is removed along with it. Before
        // each deletion is applied, notifyObserversMapperChanged is called for every deleted .xml
        // file whose canonical path contains /mybatis/mapper/.
        VirtualFileManager.getInstance().addAsyncFileListener(events -> new AsyncFileListener.ChangeApplier() {
            @Override
            public void beforeVfsChange() {
                for (VFileEvent event : events) {
                    if (event instanceof VFileDeleteEvent) {
                        if (Objects.requireNonNull(event.getFile().getCanonicalPath()).contains("/mybatis/mapper/")) {
                            if (Objects.equals(event.getFile().getExtension(), "xml")) {
                                notifyObserversMapperChanged();
                            }
                        }
                    }
                }
            }
        }, toolWindow);
    }

    /**
     * Searches the whole project scope, libraries included, and gives null when no class has that
     * name.
     */
    public static PsiClass getPsiClassByQualifiedName(Project project, String qualifiedName) {
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        GlobalSearchScope searchScope = GlobalSearchScope.allScope(project);
        return javaPsiFacade.findClass(qualifiedName, searchScope);
    }

    /**
     * Only the first selected file is checked; it is returned when any top-level class in that
     * Java file has the namespace as its qualified name, otherwise null.
     */
    public static VirtualFile getSelectedFileByNamespace(Project project, FileEditorManager fileEditorManager, String namespace) {
        VirtualFile[] selectedFiles = fileEditorManager.getSelectedFiles();
        if (selectedFiles.length > 0) {
            VirtualFile file = selectedFiles[0];
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile javaFile = (PsiJavaFile) psiFile;
                PsiClass[] classes = javaFile.getClasses();
                for (PsiClass psiClass : classes) {
                    if (namespace.equals(psiClass.getQualifiedName())) {
                        return file;
                    }
                }
            }

        }
        return null;
    }


    public static void closeFileByVirtualFile(Project project, FileEditorManager fileEditorManager, VirtualFile file) {
        // A null file is ignored.
        if (file != null) {
            fileEditorManager.closeFile(file);
        }
    }

    public static void openFileByVirtualFile(Project project, FileEditorManager fileEditorManager, VirtualFile file) {
        // A null file is ignored; otherwise the file is opened with focus.
        if (file != null) {
            fileEditorManager.openFile(file, true);
            fileEditorManager.setSelectedEditor(file, file.getName());
        }
    }

    /**
     * The shared list itself is returned, so a caller's changes affect isValidTag and annotation
     * migration.
     */
    public static ArrayList<String> getActions() {
        return actions;
    }

    /**
     * The shared map itself is returned; changing it changes which annotations
     * createMapperInDocument looks for.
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
}
