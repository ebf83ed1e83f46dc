/*
 * Handles a click on the DAO method gutter icon by starting statement creation for the method that
 * owns the clicked identifier, with an empty string as the second argument.
 */
package com.dravevik.plugin.idea.devhelper.provider;

import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;

import java.awt.event.MouseEvent;

public class DAOMethodNavigationHandler implements GutterIconNavigationHandler<PsiIdentifier> {
    @Override
    public void navigate(MouseEvent mouseEvent, PsiIdentifier psiElement) {
        // Clicks on identifiers not owned by a method do nothing.
        if(psiElement.getParent() instanceof PsiMethod){
           PsiMethod method = (PsiMethod)psiElement.getParent();
            EciPluginUtils.createStatementByUI(method,"");
        }
    }

}
