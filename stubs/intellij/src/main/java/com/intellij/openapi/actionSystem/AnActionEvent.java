/* Stand-in for IntelliJ IDEA's AnActionEvent (plain form, written from the plugin's callers). */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final DataContext dataContext;
    private final Presentation presentation;

    public AnActionEvent(DataContext dataContext, Presentation presentation) {
        this.dataContext = dataContext;
        this.presentation = presentation;
    }

    public DataContext getDataContext() { return dataContext; }

    public Presentation getPresentation() { return presentation; }

    public Project getProject() { return dataContext.getData(CommonDataKeys.PROJECT); }
}
