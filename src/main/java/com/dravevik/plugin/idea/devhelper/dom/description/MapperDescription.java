package com.dravevik.plugin.idea.devhelper.dom.description;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.intellij.util.xml.DomFileDescription;

/**
 * 根标签为 mapper 的 xml 文件按 Mapper 解析（plugin.xml 的 dom.fileMetaData 注册）
 */
public class MapperDescription extends DomFileDescription<Mapper> {

    public MapperDescription() {
        super(Mapper.class, "mapper");
    }
}
