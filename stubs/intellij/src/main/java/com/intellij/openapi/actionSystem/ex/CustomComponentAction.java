/* Stand-in for IntelliJ IDEA's CustomComponentAction (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;

public interface CustomComponentAction {
    JComponent createCustomComponent(Presentation presentation, String place);
}
