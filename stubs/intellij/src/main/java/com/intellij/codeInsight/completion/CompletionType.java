/* Stand-in for IntelliJ IDEA's CompletionType (plain form, written from the plugin's callers). */
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC }
