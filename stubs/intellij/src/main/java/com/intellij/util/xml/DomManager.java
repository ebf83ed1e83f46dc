/* Stand-in for IntelliJ IDEA's DomManager (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import com.intellij.idea.PluginXml;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.XmlFileImpl;
import com.intellij.psi.impl.XmlFileImpl.XmlTagImpl;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.lang.reflect.*;
import java.util.*;

/**
 * DOM elements are {@link Proxy proxies} of the plugin's interfaces over XML tags (one per tag and
 * interface): {@code @Attribute} getters (or getters returning GenericAttributeValue) read attributes,
 * {@code @SubTagsList}/{@code @SubTagList} list sub-tags, {@code addXxx()} appends a sub-tag,
 * {@code @TagValue}/getValue/setValue the tag's text, getXmlTag the tag.
 */
public class DomManager {
    DomManager(Project project) {}

    public static DomManager getDomManager(Project project) { return project.getService(DomManager.class); }

    @SuppressWarnings("unchecked")
    public <T> DomFileElement<T> getFileElement(XmlFile file, Class<T> rootClass) {
        if (!(file instanceof XmlFileImpl)) return null;
        XmlFileImpl f = (XmlFileImpl) file;
        XmlTag root = f.getRootTag();
        for (DomFileDescription<?> d : PluginXml.<DomFileDescription<?>>instances("dom.fileMetaData", "implementation")) {
            if (rootClass.isAssignableFrom(d.getRootElementClass()) && d.getRootTagName().equals(root.getName())) {
                return (DomFileElement<T>) f.domFiles.computeIfAbsent(rootClass, c -> new DomFileElement<T>() {
                    private final T element = proxy((XmlTagImpl) root, rootClass);

                    public T getRootElement() { return element; }
                });
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(XmlTagImpl tag, Class<T> type) {
        return (T) tag.dom.computeIfAbsent(type, t -> Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Handler(tag, type)));
    }

    private static final class Handler implements InvocationHandler {
        private final XmlTagImpl tag;
        private final Class<?> type;

        Handler(XmlTagImpl tag, Class<?> type) { this.tag = tag; this.type = type; }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String n = m.getName();
            if (m.getDeclaringClass() == Object.class) {
                if (n.equals("equals")) return proxy == args[0];
                if (n.equals("hashCode")) return System.identityHashCode(proxy);
                return type.getSimpleName() + "<" + tag.getName() + ">";
            }
            if (n.equals("getXmlTag")) return tag;
            if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
            Attribute attribute = m.getAnnotation(Attribute.class);
            if (attribute != null || GenericAttributeValue.class.isAssignableFrom(m.getReturnType())) {
                // Without a name in the annotation, the getter name minus "get" is decapitalized,
                // so getResultMap reads the attribute resultMap; IntelliJ's default name strategy
                // would look for result-map unless the interface names another strategy.
                String name = attribute != null && !attribute.value().isEmpty() ? attribute.value() : decapitalize(n.substring(3));
                return new AttributeValue(tag, name);
            }
            SubTagsList many = m.getAnnotation(SubTagsList.class);
            if (many != null) return subTags(Arrays.asList(many.value()), elementType(m));
            SubTagList one = m.getAnnotation(SubTagList.class);
            if (one != null) {
                String name = one.value().isEmpty() ? decapitalize(n.substring(3)) : one.value();
                if (n.startsWith("add")) return proxy(tag.addSubTag(name), m.getReturnType());
                return subTags(List.of(name), elementType(m));
            }
            if (m.getAnnotation(TagValue.class) != null || n.equals("getValue") || n.equals("setValue")
                    || n.equals("getStringValue") || n.equals("setStringValue")) {
                if (args == null || args.length == 0) return tag.getValue().getText().trim();
                tag.setValueText(args[0] == null ? "" : args[0].toString());
                return null;
            }
            // Any other method, such as the parent, validity and navigation methods that
            // IntelliJ's DOM elements offer, throws here instead of being served.
            throw new UnsupportedOperationException("DOM method not supported by the stand-in: " + m);
        }

        /** Sub-tags with these names in document order; each gets the interface its own add/list method names, if more specific. */
        private List<Object> subTags(List<String> names, Class<?> fallback) {
            List<Object> out = new ArrayList<>();
            for (XmlTag t : tag.getSubTags()) {
                if (!names.contains(t.getName())) continue;
                Class<?> c = fallback;
                for (Method k : type.getMethods()) {
                    SubTagList s = k.getAnnotation(SubTagList.class);
                    if (s != null && s.value().equals(t.getName()) && fallback.isAssignableFrom(k.getReturnType())) c = k.getReturnType();
                }
                out.add(proxy((XmlTagImpl) t, c));
            }
            return out;
        }

        private static Class<?> elementType(Method m) {
            Type t = m.getGenericReturnType();
            if (t instanceof ParameterizedType) {
                Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (a instanceof Class) return (Class<?>) a;
            }
            return DomElement.class;
        }

        private static String decapitalize(String s) {
            return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
        }
    }

    private static final class AttributeValue implements GenericAttributeValue<Object> {
        private final XmlTagImpl tag;
        private final String name;

        AttributeValue(XmlTagImpl tag, String name) { this.tag = tag; this.name = name; }

        public String getStringValue() { return tag.getAttributeValue(name); }

        public void setStringValue(String value) { tag.setAttribute(name, value); }

        public XmlTag getXmlTag() { return tag; }

        @Override
        public String toString() { return name + "=" + getStringValue(); }
    }
}
