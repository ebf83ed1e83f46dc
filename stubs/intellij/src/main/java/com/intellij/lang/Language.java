/* Stand-in for IntelliJ IDEA's Language (plain form, written from the plugin's callers). */
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Map<String, Language> BY_ID = new ConcurrentHashMap<>();
    public static final Language ANY = new Language("");
    private final String id;

    protected Language(String id) {
        this.id = id;
        BY_ID.putIfAbsent(id, this);
    }

    public static Language findLanguageByID(String id) { return id == null ? null : BY_ID.get(id); }

    public boolean is(Language other) { return this == other; }

    @Override
    public String toString() { return "Language: " + id; }
}
