/*
 * Every method goes through the single GSON instance built once below; parser and parserList
 * return null for null or empty text instead of parsing it, and toJson and beanToMap serialize
 * with the same settings.
 */
package com.dravevik.plugin.idea.devhelper.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON 工具（gson）。无类型的数字中整数保持 Long，避免 id 经 double 往返后变成 1.0 或丢精度。
 */
public class JsonUtil {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /**
     * 空或缺失的文本返回 null
     */
    public static <T> T parser(String json, Class<T> clazz) {
        return StringUtils.isEmpty(json) ? null : GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parserList(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds List<clazz> at runtime, so elements come back as clazz
        // rather than as maps; for example [{"id":1}] with TableEntity gives one TableEntity whose
        // id is 1.
        return StringUtils.isEmpty(json) ? null : GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 对象的非空字段转为 Map，例如 {id=1, connName=local}
     */
    public static Map<String, Object> beanToMap(Object bean) {
        // Serializes into a JsonTree rather than a string, then reads the tree as Map<String,
        // Object>, so nested beans become nested maps.
        return GSON.fromJson(GSON.toJsonTree(bean), new TypeToken<Map<String, Object>>() {}.getType());
    }
}
