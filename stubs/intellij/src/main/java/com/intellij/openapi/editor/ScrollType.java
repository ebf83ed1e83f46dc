/* Stand-in for IntelliJ IDEA's ScrollType (plain form, written from the plugin's callers). */
package com.intellij.openapi.editor;

public enum ScrollType { RELATIVE, CENTER }
