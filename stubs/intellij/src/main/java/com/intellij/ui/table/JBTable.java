/* Stand-in for IntelliJ IDEA's JBTable (plain form, written from the plugin's callers). */
package com.intellij.ui.table;

import javax.swing.JTable;

public class JBTable extends JTable {}
