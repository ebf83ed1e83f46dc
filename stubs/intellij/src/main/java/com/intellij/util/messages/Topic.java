/* Stand-in for IntelliJ IDEA's Topic (plain form, written from the plugin's callers). */
package com.intellij.util.messages;

public class Topic<L> {
    private final String name;
    private final Class<L> listenerClass;

    public Topic(String name, Class<L> listenerClass) { this.name = name; this.listenerClass = listenerClass; }

    public Topic(Class<L> listenerClass) { this(listenerClass.getSimpleName(), listenerClass); }

    public static <L> Topic<L> create(String name, Class<L> listenerClass) { return new Topic<>(name, listenerClass); }

    public String getDisplayName() { return name; }

    public Class<L> getListenerClass() { return listenerClass; }
}
