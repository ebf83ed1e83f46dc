/*
 * Handles a click on the DAO class gutter icon: the parent of the clicked identifier is taken as
 * the class, and a mapper file is created for it.
 */
package com.dravevik.plugin.idea.devhelper.provider;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;

import java.awt.event.MouseEvent;

public class DAOClassNavigationHandler implements  GutterIconNavigationHandler<PsiIdentifier> {
    @Override
    public void navigate(MouseEvent e, PsiIdentifier elt) {
       PsiClass clazz = (PsiClass) (elt.getParent());
        EciPluginUtils.createMapperFile(clazz);
    }
}
