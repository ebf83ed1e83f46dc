/*
 * Models a select tag, adding the optional resultType attribute to the id and SQL text that every
 * statement shares.
 */
package com.dravevik.plugin.idea.devhelper.dom.model;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

/**
 * select 语句
 */
public interface Select extends IdDomElement {

    @Attribute("resultType")
    GenericAttributeValue<String> getResultType();
}
