/* Stand-in for IntelliJ IDEA's DbPsiFacade (plain form, written from the plugin's callers). */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data sources of {@code <project>/.idea/dataSources.xml}, read on each call: every
 * {@code <data-source name="…">} with its {@code <driver-ref>}, {@code <jdbc-driver>} and {@code <jdbc-url>}.
 */
public class DbPsiFacade {
    private final Project project;

    DbPsiFacade(Project project) { this.project = project; }

    public static DbPsiFacade getInstance(Project project) { return project.getService(DbPsiFacade.class); }

    /**
     * Reads and parses .idea/dataSources.xml from disk on each call and builds new objects each
     * time, whereas IntelliJ keeps the project's data sources in memory.
     */
    public List<DbDataSource> getDataSources() {
        List<DbDataSource> out = new ArrayList<>();
        File f = new File(project.getBasePath(), ".idea/dataSources.xml");
        if (!f.isFile()) return out;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            NodeList list = dbf.newDocumentBuilder().parse(f).getElementsByTagName("data-source");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                String url = text(e, "jdbc-url");
                out.add(new DbDataSourceImpl(e.getAttribute("name"), url, Dbms.of(text(e, "driver-ref") + " " + text(e, "jdbc-driver") + " " + url)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
        return out;
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }
}
