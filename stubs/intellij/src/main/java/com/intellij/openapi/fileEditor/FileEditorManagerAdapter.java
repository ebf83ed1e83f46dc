/* Stand-in for IntelliJ IDEA's FileEditorManagerAdapter (plain form, written from the plugin's callers). */
package com.intellij.openapi.fileEditor;

public abstract class FileEditorManagerAdapter implements FileEditorManagerListener {}
