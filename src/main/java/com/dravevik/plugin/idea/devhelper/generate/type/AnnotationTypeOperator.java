package com.dravevik.plugin.idea.devhelper.generate.type;

import org.mybatis.generator.api.IntrospectedColumn;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.TopLevelClass;

/**
 * 注释类型接口
 *
 */
public interface AnnotationTypeOperator {

    /** set class comment.
    *
    * modelClass
    * tableInfo
    * 
    */
    void addModelClassComment(TopLevelClass modelClass, IntrospectedTable tableInfo);

    /** set field comment.
    *
    * field
    * tableInfo
    * introspectedColumn
    * 
    */
    void addFieldComment(Field field, IntrospectedTable tableInfo, IntrospectedColumn introspectedColumn);

    /** set SerialVersionUID comment.
    * field
    * tableInfo 
    */
    void addSerialVersionUIDAnnotation(Field field, IntrospectedTable tableInfo);
}
