/* Stand-in for IntelliJ IDEA's plugin descriptor loading (plain form): reads META-INF/plugin.xml from the classpath. */
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;

import java.io.InputStream;
import java.util.*;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/** The extensions and actions that the plugin's plugin.xml registers; instances are made once. */
public final class PluginXml {
    private static Element root;
    private static final Map<String, List<Object>> INSTANCES = new HashMap<>();
    private static Map<String, AnAction> actions;
    private static Map<String, List<KeyStroke>> shortcuts;

    private static synchronized Element root() {
        if (root == null) {
            // Only one plugin.xml is read, the first the class loader finds, and no xi:include is
            // followed, unlike IntelliJ.
            try (InputStream in = PluginXml.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read META-INF/plugin.xml", e);
            }
        }
        return root;
    }

    private static List<Element> children(String parent, String name) {
        List<Element> r = new ArrayList<>();
        NodeList ps = root().getElementsByTagName(parent);
        for (int i = 0; i < ps.getLength(); i++)
            for (org.w3c.dom.Node n = ps.item(i).getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && ((Element) n).getTagName().equals(name)) r.add((Element) n);
        return r;
    }

    /** The attributes of each {@code <name>} under {@code <extensions>}, in file order. */
    public static List<Map<String, String>> extensions(String name) {
        List<Map<String, String>> r = new ArrayList<>();
        // Every <extensions> block counts, whatever its defaultExtensionNs, which IntelliJ uses to
        // qualify the extension names.
        for (Element e : children("extensions", name)) {
            Map<String, String> m = new LinkedHashMap<>();
            NamedNodeMap as = e.getAttributes();
            for (int i = 0; i < as.getLength(); i++) m.put(as.item(i).getNodeName(), as.item(i).getNodeValue());
            r.add(m);
        }
        return r;
    }

    /** One instance per {@code <name>} extension, made from its class attribute and kept. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> instances(String name, String classAttribute) {
        return (List<T>) INSTANCES.computeIfAbsent(name, k -> {
            List<Object> r = new ArrayList<>();
            for (Map<String, String> e : extensions(name)) r.add(newInstance(e.get(classAttribute)));
            return r;
        });
    }

    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    /** Registered actions by id, each with its text from plugin.xml. */
    public static synchronized Map<String, AnAction> actions() {
        if (actions == null) {
            actions = new LinkedHashMap<>();
            shortcuts = new HashMap<>();
            for (Element e : children("actions", "action")) {
                AnAction a = (AnAction) newInstance(e.getAttribute("class"));
                a.getTemplatePresentation().setText(e.getAttribute("text"));
                a.getTemplatePresentation().setDescription(e.getAttribute("description"));
                actions.put(e.getAttribute("id"), a);
                List<KeyStroke> keys = new ArrayList<>();
                NodeList ks = e.getElementsByTagName("keyboard-shortcut");
                for (int i = 0; i < ks.getLength(); i++)
                    keys.add(KeyStroke.getKeyStroke(((Element) ks.item(i)).getAttribute("first-keystroke")));
                shortcuts.put(e.getAttribute("id"), keys);
            }
        }
        return actions;
    }

    public static synchronized List<KeyStroke> shortcuts(String actionId) {
        actions();
        return shortcuts.getOrDefault(actionId, List.of());
    }
}
