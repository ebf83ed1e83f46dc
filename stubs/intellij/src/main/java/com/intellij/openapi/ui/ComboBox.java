/* Stand-in for IntelliJ IDEA's ComboBox (plain form, written from the plugin's callers). */
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    public ComboBox() {}

    public ComboBox(E[] items) { super(items); }

    public void setItem(E item) { setSelectedItem(item); }

    @SuppressWarnings("unchecked")
    public E getItem() { return (E) getSelectedItem(); }
}
