/*
 * Models a mapper XML root for IntelliJ's DOM API: the required namespace, all four statement
 * kinds read together in document order through getDaoElements, and one add method per kind that
 * appends a new tag of that name.
 */
package com.dravevik.plugin.idea.devhelper.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.SubTagsList;

import java.util.List;

/**
 * mapper xml 的根标签 &lt;mapper namespace="DAO 全限定名"&gt;
 */
public interface Mapper extends DomElement {

    @Required
    @Attribute("namespace")
    GenericAttributeValue<String> getNamespace();

    // 所有 select/insert/update/delete 语句，按文档顺序
    @SubTagsList({"select", "insert", "update", "delete"})
    List<IdDomElement> getDaoElements();

    /**
     * Only addSelect returns Select, so resultType can be set on a new select tag; the other add
     * methods return the plain IdDomElement.
     */
    @SubTagList("select")
    Select addSelect();

    @SubTagList("insert")
    IdDomElement addInsert();

    @SubTagList("update")
    IdDomElement addUpdate();

    @SubTagList("delete")
    IdDomElement addDelete();
}
