/* Stand-in for IntelliJ IDEA's MessageBus (plain form, written from the plugin's callers). */
package com.intellij.util.messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers messages synchronously, on the publisher's thread, to every connection subscribed to the topic. */
public class MessageBus {
    final List<MessageBusConnection> connections = new CopyOnWriteArrayList<>();

    public MessageBusConnection connect() { return new MessageBusConnection(this); }

    @SuppressWarnings("unchecked")
    public <L> L syncPublisher(Topic<L> topic) {
        Class<L> cls = topic.getListenerClass();
        return (L) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return "publisher of " + topic;
                }
            }
            for (MessageBusConnection c : connections) {
                for (Object l : c.handlers(topic)) {
                    try {
                        m.invoke(l, args);
                    } catch (InvocationTargetException e) {
                        // When a handler throws, delivery stops and its exception reaches the
                        // publisher, so later handlers and connections never hear the message;
                        // IntelliJ's bus still calls the other handlers before it passes the error
                        // on.
                        throw e.getCause();
                    }
                }
            }
            return null;
        });
    }
}
