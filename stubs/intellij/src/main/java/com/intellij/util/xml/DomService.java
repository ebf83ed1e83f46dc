/* Stand-in for IntelliJ IDEA's DomService (plain form, written from the plugin's callers). */
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.ProjectFiles;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

public class DomService {
    private static final DomService INSTANCE = new DomService();

    public static DomService getInstance() { return INSTANCE; }

    /** The DOM file elements of the project's XML files whose root tag a registered description gives to the class. */
    public <T> List<DomFileElement<T>> getFileElements(Class<T> rootClass, Project project, GlobalSearchScope scope) {
        List<DomFileElement<T>> out = new ArrayList<>();
        DomManager dom = DomManager.getDomManager(project);
        for (VirtualFile vf : ProjectFiles.list(project, "xml")) {
            PsiFile f = PsiManager.getInstance(project).findFile(vf);
            DomFileElement<T> e = f instanceof XmlFile ? dom.getFileElement((XmlFile) f, rootClass) : null;
            if (e != null) out.add(e);
        }
        return out;
    }
}
