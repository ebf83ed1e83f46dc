/* Stand-in for IntelliJ IDEA's MessageBusConnection (plain form, written from the plugin's callers). */
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.*;

public class MessageBusConnection implements Disposable {
    private final MessageBus bus;
    private final Map<Topic<?>, List<Object>> subscriptions = new LinkedHashMap<>();

    MessageBusConnection(MessageBus bus) { this.bus = bus; bus.connections.add(this); }

    public synchronized <L> void subscribe(Topic<L> topic, L handler) {
        subscriptions.computeIfAbsent(topic, k -> new ArrayList<>()).add(handler);
    }

    synchronized List<Object> handlers(Topic<?> topic) {
        return new ArrayList<>(subscriptions.getOrDefault(topic, List.of()));
    }

    public void disconnect() { bus.connections.remove(this); }

    @Override
    public void dispose() { disconnect(); }
}
