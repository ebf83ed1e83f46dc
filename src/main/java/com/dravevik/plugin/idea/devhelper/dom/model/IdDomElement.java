package com.dravevik.plugin.idea.devhelper.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.TagValue;

/**
 * mapper 中带 id 的语句标签（select/insert/update/delete），id 为 DAO 方法名
 */
public interface IdDomElement extends DomElement {

    @Required
    @Attribute("id")
    GenericAttributeValue<String> getId();

    // 语句的 sql 文本
    @TagValue
    void setValue(String content);
}
