/*
 * Reacts to PSI child changes in Java files: for each class in the changed file that
 * EciPluginUtils counts as a DAO, it passes the qualified name on so mapper observers can refresh
 * that namespace.
 */
package com.dravevik.plugin.idea.devhelper.service;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 监听 PSI 变化：DAO 接口所在的文件变化时，通知该 DAO 的语句观察者刷新
 */
public class MethodChangeListener extends PsiTreeChangeAdapter {

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        // Events that do not belong to a Java file are ignored.
        if (event.getFile() instanceof PsiJavaFile javaFile) {
            // Every DAO class of the file is notified, even when the change touched a different
            // class in the same file.
            for (PsiClass clazz : javaFile.getClasses()) {
                if (EciPluginUtils.isDao(clazz)) {
                    EciPluginUtils.notifyObserversStatementChanged(clazz.getQualifiedName());
                }
            }
        }
    }
}
