/* Stand-in for IntelliJ IDEA's Shortcut (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {}
