/* Stand-in for IntelliJ IDEA's ProcessingContext (plain form, written from the plugin's callers). */
package com.intellij.util;

public class ProcessingContext {}
