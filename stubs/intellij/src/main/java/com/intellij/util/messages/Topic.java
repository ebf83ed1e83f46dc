/* Stand-in for IntelliJ IDEA's Topic (plain form, written from the plugin's callers). */
package com.intellij.util.messages;

public class Topic<L> {
    private final String name;
    private final Class<L> listenerClass;

    public Topic(String name, Class<L> listenerClass) { this.name = name; this.listenerClass = listenerClass; }

    @Override
    public String toString() { return name; }

    public Class<L> getListenerClass() { return listenerClass; }
}
