/*
 * Drives the plugin's mapper and SQL features end to end on a fresh copy of the demo server
 * project: gutter markers on the DAO, the SQL dialog and its hot key, the SqlEditor tool window,
 * SQL completion and Javadoc write-back. Each test opens its own copy in open() and checks results
 * from disk as parsed XML or Java text. close() detaches and disposes every SqlEditor window still
 * among the mapper observers, including those built for a second project, so no window reacts to a
 * later test's files.
 */
package com.dravevik.plugin.idea.devhelper;

import static com.dravevik.plugin.idea.devhelper.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dravevik.plugin.idea.devhelper.dom.model.IdDomElement;
import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.locator.MapperXmlPackageProvider;
import com.dravevik.plugin.idea.devhelper.toolWindow.SqlEditorExplore;
import com.dravevik.plugin.idea.devhelper.toolWindow.SqlEditorToolWindow;
import com.dravevik.plugin.idea.devhelper.ui.SqlEditorDialog;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.idea.PluginXml;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Jobs 1-8 of the mapper and SQL part, each through the classes plugin.xml registers, on a copy of example/demo_server. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class MapperJobsTest {
    /**
     * MAPPER holds two selectById statements, one plain and one with databaseId mysql, plus a
     * delete with id gone that matches no DAO method; ENTITY.replace("=", "=\"") plus the closing
     * quote turns resultType=com.example.demo.entity.CustomerEntity into a quoted XML attribute.
     */
    static final String DAO = "src/main/java/com/example/demo/dao/CustomerDao.java",
            XML = "src/main/resources/mybatis/mapper/example/demo/CustomerDao.xml",
            NS = "com.example.demo.dao.CustomerDao", ENTITY = "resultType=com.example.demo.entity.CustomerEntity",
            MYSQL = "select * from customer where id = #{id} limit 1",
            MAPPER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mapper namespace=\"" + NS + "\">\n"
                    + "    <select id=\"selectById\" " + ENTITY.replace("=", "=\"") + "\">select * from customer where id = #{id}</select>\n"
                    + "    <select id=\"selectById\" databaseId=\"mysql\">" + MYSQL + "</select>\n"
                    + "    <delete id=\"gone\">delete from customer</delete>\n</mapper>\n";
    /**
     * JUnit gives each test a new empty directory, which open() passes to openCopy.
     */
    @TempDir Path tmp;
    Project p;
    /**
     * Set by toolWindow(); job4 reuses this same factory instance to build a second project's
     * window.
     */
    SqlEditorToolWindow window;

    @BeforeEach
    void open() { p = openCopy(tmp); }

    @AfterEach
    void close() throws Exception {
        // window, and the instances it handed a further project's window to
        Field observers = EciPluginUtils.class.getDeclaredField("mapperChangeObservers");
        // The field is read with a null target, which works because it is static.
        observers.setAccessible(true);
        // Iterates over a toArray snapshot so the loop never walks the list that
        // removeObserverMapperChange is changing.
        for (Object o : ((List<?>) observers.get(null)).toArray()) {
            if (o instanceof SqlEditorToolWindow w) {
                EciPluginUtils.removeObserverMapperChange(w);
                // Only SqlEditorToolWindow observers are removed and disposed; observers of other
                // types stay registered.
                Disposer.dispose(w);
            }
        }
    }

    /**
     * Resolves a path relative to the project's base directory; findFileByPath returns null when
     * the file is absent.
     */
    static VirtualFile vf(Project p, String path) { return LocalFileSystem.getInstance().findFileByPath(p.getBasePath() + "/" + path); }

    /**
     * Takes the first top-level class of the Java file; the files used here each declare a single
     * interface.
     */
    static PsiClass cls(Project p, String path) { return ((PsiJavaFile) PsiManager.getInstance(p).findFile(vf(p, path))).getClasses()[0]; }

    /**
     * Passing false leaves out inherited methods; with overloads the first match is used, and a
     * missing name throws ArrayIndexOutOfBoundsException.
     */
    static PsiMethod method(Project p, String name) { return cls(p, DAO).findMethodsByName(name, false)[0]; }

    /**
     * Reads the file's text on disk, not any unsaved editor Document.
     */
    static String read(Project p, String path) throws Exception { return Files.readString(Path.of(p.getBasePath(), path)); }

    static void write(Project p, String path, String text) throws Exception {
        Path f = Path.of(p.getBasePath(), path);
        // Missing parent folders are created first, so files such as the OrderDao mapper can go
        // into new directories.
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    /** The mapper's statements as "tag attr=value ...|sql", attributes sorted. */
    static List<String> statements(Project p, String path) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Turning off external DTD loading lets a mapper with a DOCTYPE parse without fetching its
        // DTD.
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = f.newDocumentBuilder().parse(Path.of(p.getBasePath(), path).toFile()).getDocumentElement();
        List<String> r = new ArrayList<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only element children of mapper count; text and comment nodes between statements are
            // skipped.
            if (!(n instanceof Element e)) continue;
            // The TreeMap sorts attributes by name, so the result ignores their order in the file:
            // a select with id, fetchSize and resultType reads select fetchSize=100
            // id=selectByName resultType=....
            TreeMap<String, String> a = new TreeMap<>();
            NamedNodeMap m = e.getAttributes();
            for (int i = 0; i < m.getLength(); i++) a.put(m.item(i).getNodeName(), m.item(i).getNodeValue());
            StringBuilder s = new StringBuilder(e.getTagName());
            a.forEach((k, v) -> s.append(' ').append(k).append('=').append(v));
            // The SQL is trimmed so indentation and line breaks around it do not affect
            // comparisons; getTextContent also includes text inside nested tags.
            r.add(s.append('|').append(e.getTextContent().trim()).toString());
        }
        return r;
    }

    static LineMarkerProvider provider() {
        // Takes the first instance listed for the lineMarkerProvider extension, identified by its
        // implementationClass attribute.
        return PluginXml.<LineMarkerProvider>instances("codeInsight.lineMarkerProvider", "implementationClass").get(0);
    }

    /** A gutter click: the registered provider's marker for the element, then its navigation handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void clickMarker(PsiElement e) throws Exception {
        LineMarkerInfo info = provider().getLineMarkerInfo(e);
        // Fails with the element in the message when the provider puts no marker on it.
        assertNotNull(info, "no marker on " + e);
        // The handler runs on the EDT with a null mouse event and the marker's own element as
        // target.
        edt(() -> ((GutterIconNavigationHandler) info.getNavigationHandler()).navigate(null, info.getElement()));
    }

    /**
     * The databaseId combo is the one whose first item is 默认; the other combo in the dialog is the
     * dialect list.
     */
    static ComboBox<?> databaseIds(JDialog d) { return find(d, ComboBox.class, c -> "默认".equals(c.getItemAt(0))); }

    /** Answers the SQL dialog: picks the databaseId (null keeps it), writes the SQL and presses OK; the dialect combo's items go into dialects. */
    static CompletableFuture<JDialog> sqlDialog(String databaseId, String sql, List<String> dialects) {
        return onDialog(d -> {
            ComboBox<?> ids = databaseIds(d);
            // A null databaseId leaves the selection the dialog opened with.
            if (databaseId != null) ids.setSelectedItem(databaseId);
            // The dialect combo is the first ComboBox found that is not ids.
            ComboBox<?> dialect = find(d, ComboBox.class, c -> c != ids);
            // Dialect items are recorded before OK so the caller can assert on them after the
            // dialog closes.
            for (int i = 0; i < dialect.getItemCount(); i++) dialects.add(String.valueOf(dialect.getItemAt(i)));
            // The first JTextArea found receives the SQL.
            find(d, JTextArea.class, a -> true).setText(sql);
            click(d, "OK");
        });
    }

    SqlEditorExplore toolWindow() throws Exception {
        // Builds the factory named by the toolWindow extension whose id is SqlEditor and keeps it
        // in window for close() and job4.
        window = (SqlEditorToolWindow) PluginXml.newInstance(PluginXml.extensions("toolWindow").stream()
                .filter(e -> "SqlEditor".equals(e.get("id"))).findFirst().orElseThrow().get("factoryClass"));
        ToolWindow w = new ToolWindow("SqlEditor");
        edt(() -> {
            // isApplicable must hold for the project before content is created.
            assertTrue(window.isApplicable(p));
            window.createToolWindowContent(p, w);
        });
        // The panel is read back as the component of the first content the factory added.
        return (SqlEditorExplore) w.getContentManager().getContents()[0].getComponent();
    }

    /** The table's rows as "method|databaseId|sql", sorted. */
    static List<String> rows(JTable t) {
        // Columns 1 to 3 hold method, databaseId and SQL; sorting makes the list independent of
        // table order, and an empty databaseId gives rows like deleteById||.
        return IntStream.range(0, t.getRowCount()).mapToObj(r -> t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2) + "|" + t.getValueAt(r, 3))
                .sorted().collect(Collectors.toList());
    }

    /** Presses the button in the first column of the row that starts with prefix (run on the EDT). */
    static void clickRow(JTable t, String prefix) {
        // Matches on method and databaseId joined by |, so prefix gone| picks the gone row with
        // its empty databaseId and selectById|mysql picks only the mysql variant; orElseThrow
        // fails the test when no row matches.
        int r = IntStream.range(0, t.getRowCount()).filter(i -> (t.getValueAt(i, 1) + "|" + t.getValueAt(i, 2)).startsWith(prefix)).findFirst().orElseThrow();
        // The row is selected first, as the button listener works on the table's selected row.
        t.setRowSelectionInterval(r, r);
        // Starting an edit in column 0 installs the button editor, whose button doClick then
        // presses.
        t.editCellAt(r, 0);
        ((AbstractButton) t.getEditorComponent()).doClick();
    }

    @Test
    void job1ClassMarkerCreatesMapperFromAnnotations() throws Exception {
        // Clicking the class marker of a DAO that has no mapper yet creates the XML file.
        clickMarker(cls(p, DAO));
        assertTrue(read(p, XML).contains("<mapper namespace=\"" + NS + "\">"));
        // Annotation SQL moves into statements in method order, @Options(fetchSize = 100) becomes
        // a fetchSize attribute, and both selects get the entity as resultType; deleteById, which
        // has no annotation, gets no statement.
        assertEquals(List.of(
                "select id=selectById " + ENTITY + "|select id, name, email from customer where id = #{id}",
                "select fetchSize=100 id=selectByName " + ENTITY + "|select id, name, email from customer where name like #{name}",
                "insert id=insert|insert into customer (name, email) values (#{name}, #{email})",
                "update id=updateEmail|update customer set email = #{email} where id = #{id}"), statements(p, XML));
        // (?s) lets .* cross line breaks, so this fails if any of the four annotations is left
        // anywhere in the DAO source.
        assertFalse(read(p, DAO).matches("(?s).*@(Select|Insert|Update|Options)\\(.*"));
        assertNull(provider().getLineMarkerInfo(cls(p, DAO)), "a DAO with a mapper gets no class marker");
        // a content root without src/main is skipped, not a NullPointerException
        write(p, "../flat/LibDao.java", "public interface LibDao extends EciBaseDao<Object> {\n}\n");
        // The relative path above climbs out of p's base, and q is opened on that flat folder,
        // which has no src/main.
        Project q = Project.open(tmp.resolve("flat").toFile());
        clickMarker(cls(q, "LibDao.java"));
        // After the click on LibDao, no mapper carries its namespace.
        assertNull(EciPluginUtils.getFileByNameSpace(cls(q, "LibDao.java")));
    }

    @Test
    void job2MethodMarkerDialogWritesStatement() throws Exception {
        List<String> dialects = new ArrayList<>();
        // The dialog answer is registered before the marker click that opens the dialog.
        CompletableFuture<JDialog> answered = sqlDialog("mysql", "delete from customer where id = #{id}", dialects);
        clickMarker(method(p, "deleteById"));
        assertEquals("deleteById：设置SQL语句", answered.get(5, TimeUnit.SECONDS).getTitle());
        // The dialect combo offers exactly one item for this project.
        assertEquals(List.of("demo-mysql"), dialects);
        // The new delete statement carries the chosen databaseId.
        assertTrue(statements(p, XML).contains("delete databaseId=mysql id=deleteById|delete from customer where id = #{id}"));
        String java = read(p, DAO);
        // The SQL and action also go into the method's Javadoc as @sql and @action tags, and the
        // Long id parameter gains @Param(value = "id").
        assertTrue(java.contains("@sql mysql delete from customer where id = #{id}"), java);
        assertTrue(java.contains("@action delete"), java);
        assertTrue(java.contains("int deleteById(@Param(value = \"id\") Long id);"), java);
    }

    @Test
    void job3HotKeyOpensDialogForMethodOnCaretLine() throws Exception {
        Document doc = FileDocumentManager.getInstance().getDocument(vf(p, DAO));
        Editor ed = EditorFactory.getInstance().createEditor(doc, p);
        // The caret goes to the start of the updateEmail line; the hot key acts on the method
        // declared on the caret's line.
        ed.getCaretModel().moveToOffset(doc.getText().indexOf("    int updateEmail"));
        // A null databaseId keeps the default, so the update tag written below has no databaseId
        // attribute.
        CompletableFuture<JDialog> answered = sqlDialog(null, "update customer set name = #{email} where id = #{id}", new ArrayList<>());
        // The action is looked up by its registered id and invoked with a context holding only the
        // editor and the project.
        edt(() -> PluginXml.actions().get("DevHelper.MethodHotKeyAction").actionPerformed(new AnActionEvent(
                new DataContext().put(CommonDataKeys.EDITOR, ed).put(CommonDataKeys.PROJECT, p), new Presentation())));
        assertEquals("updateEmail：设置SQL语句", answered.get(5, TimeUnit.SECONDS).getTitle());
        assertTrue(statements(p, XML).contains("update id=updateEmail|update customer set name = #{email} where id = #{id}"));
    }

    @Test
    void job4ToolWindowListsFiltersAndFollowsEditor() throws Exception {
        // MAPPER is written before the window opens so the first list already holds its namespace.
        write(p, XML, MAPPER);
        SqlEditorExplore x = toolWindow();
        JTable t = x.getTable();
        assertEquals(NS, x.getMapperClassesList().getSelectedItem());
        // Every DAO method appears, with empty SQL where the mapper has no statement, the orphan
        // gone appears too, and selectById shows once per databaseId.
        List<String> all = List.of("deleteById||", "gone||delete from customer", "insert||", "selectById|mysql|" + MYSQL,
                "selectById||select * from customer where id = #{id}", "selectByName||", "updateEmail||");
        assertEquals(all, rows(t));
        JTextField filter = x.getFilterAction().getTextField();
        // The filter applies on Enter, so the text field's key listeners are called directly with
        // a VK_ENTER press.
        edt(() -> {
            filter.setText("MySQL");
            KeyEvent enter = new KeyEvent(filter, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : filter.getKeyListeners()) l.keyPressed(enter);
        });
        // MySQL matches the row whose databaseId is mysql, so the filter ignores case.
        assertEquals(List.of("selectById|mysql|" + MYSQL), rows(t));
        edt(() -> t.setRowSelectionInterval(0, 0));
        // Selecting a row shows its SQL, passed through formatSQL, in the panel's text area.
        assertEquals(EciPluginUtils.formatSQL(MYSQL), find(x, JTextArea.class, a -> true).getText());
        edt(() -> {
            filter.setText("");
            // Clearing the filter and pressing 刷新列表 brings every row back.
            click(x, "刷新列表");
        });
        assertEquals(all, rows(t));
        // OrderDao and its mapper are written into p only; q below is opened from a separate copy.
        write(p, "src/main/java/com/example/demo/dao/OrderDao.java", "package com.example.demo.dao;\n\npublic interface OrderDao extends EciBaseDao<Object> {\n    int countAll();\n}\n");
        write(p, "src/main/resources/mybatis/mapper/example/demo/OrderDao.xml", "<mapper namespace=\"com.example.demo.dao.OrderDao\"></mapper>\n");
        // the platform's one factory instance makes a second project's window too: each keeps its own project and panel
        Project q = openCopy(tmp.resolve("q"));
        ToolWindow w2 = new ToolWindow("SqlEditor");
        edt(() -> {
            assertTrue(window.isApplicable(q));
            window.createToolWindowContent(q, w2);
        });
        // 刷新mapper in p's panel finds both namespaces, while the panel built for q lists none, so
        // the shared factory kept each project's panel apart.
        edt(() -> click(x, "刷新mapper"));
        assertEquals(2, x.getMapperClassesList().getItemCount());
        assertEquals(0, ((SqlEditorExplore) w2.getContentManager().getContents()[0].getComponent()).getMapperClassesList().getItemCount());
        // Opening OrderDao in an editor switches the selected namespace and the rows to that DAO
        // without any click.
        edt(() -> FileEditorManager.getInstance(p).openFile(vf(p, "src/main/java/com/example/demo/dao/OrderDao.java"), true));
        assertEquals("com.example.demo.dao.OrderDao", x.getMapperClassesList().getSelectedItem());
        assertEquals(List.of("countAll||"), rows(t));
    }

    @Test
    void job5RowButtonOpensDialogOrDeletesOrphan() throws Exception {
        write(p, XML, MAPPER);
        JTable t = toolWindow().getTable();
        // The Yes answer is prepared before clicking the orphan's button, which asks for
        // confirmation.
        CompletableFuture<JDialog> yes = answer(UIManager.getString("OptionPane.yesButtonText"));
        edt(() -> clickRow(t, "gone|"));
        yes.get(5, TimeUnit.SECONDS);
        // Confirming removes the gone statement both from the file and from the table.
        assertFalse(read(p, XML).contains("gone"));
        assertFalse(rows(t).toString().contains("gone"));
        Object[] seen = new Object[2];
        // This handler records the selected databaseId and the SQL shown, then cancels, so nothing
        // is written.
        CompletableFuture<JDialog> shown = onDialog(d -> {
            seen[0] = databaseIds(d).getSelectedItem();
            seen[1] = find(d, JTextArea.class, a -> true).getText();
            click(d, "Cancel");
        });
        edt(() -> clickRow(t, "selectById|mysql"));
        assertEquals("selectById：设置SQL语句", shown.get(5, TimeUnit.SECONDS).getTitle());
        // The dialog opens on the row's own databaseId and its formatted SQL.
        assertEquals("mysql", seen[0]);
        assertEquals(EciPluginUtils.formatSQL(MYSQL), seen[1]);
    }

    @Test
    void job6ToolWindowRefreshesOnMethodCountAndMapperDelete() throws Exception {
        write(p, XML, MAPPER);
        SqlEditorExplore x = toolWindow();
        Document doc = FileDocumentManager.getInstance().getDocument(vf(p, DAO));
        // lastIndexOf('}') finds the interface's closing brace, so the new method becomes its last
        // member.
        edt(() -> doc.insertString(doc.getText().lastIndexOf('}'), "    int countAll();\n"));
        // waitFor polls because the change reaches the window through a PSI listener rather than a
        // direct call.
        assertTrue(waitFor(() -> rows(x.getTable()).contains("countAll||")), "a new DAO method shows without a refresh click");
        // Deleting a VirtualFile needs a write action on the EDT; the checked exception is
        // rethrown unchecked to fit the lambda.
        edt(() -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                vf(p, XML).delete(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertTrue(waitFor(() -> x.getMapperClassesList().getItemCount() == 0), "a deleted mapper leaves the namespace list");
    }

    @Test
    void job7CompletionOffersParameterFields() throws Exception {
        // createMapperFile gives the dialog a Mapper without going through the marker.
        Mapper m = EciPluginUtils.createMapperFile(cls(p, DAO));
        SqlEditorDialog[] dialog = new SqlEditorDialog[1];
        // The dialog is built for insert, whose CustomerEntity parameter supplies the fields
        // offered as completion.
        edt(() -> dialog[0] = new SqlEditorDialog(p, m, method(p, "insert"), ""));
        Document doc = new Document("values (v");
        EditorImpl ed = (EditorImpl) EditorFactory.getInstance().createEditor(doc, p);
        // The caret goes to the end of the text, right after the typed v.
        ed.getCaretModel().moveToOffset(doc.getTextLength());
        List<LookupElement> items = new ArrayList<>();
        edt(() -> items.addAll(ed.showCompletion()));
        // Lookup strings start with the field name, so splitting at the first space and sorting
        // gives email, id, name.
        assertEquals(List.of("email", "id", "name"), items.stream().map(i -> i.toString().split(" ")[0]).sorted().toList());
        edt(() -> ed.chooseLookup(items.stream().filter(i -> i.toString().startsWith("name ")).findFirst().orElseThrow()));
        // Choosing name replaces the typed v with the parameter name and field, customer.name.
        assertEquals("values (customer.name", doc.getText());
        // Cancel releases the dialog's SQL editor and its parameters
        edt(() -> {
            dialog[0].doCancelAction();
            doc.setText("v");
            ed.getCaretModel().moveToOffset(1);
            // After doCancelAction the same editor offers nothing even for v.
            assertEquals(List.of(), ed.showCompletion());
        });
    }

    @Test
    void job8MapperHelpers() throws Exception {
        // The class marker first creates the mapper that the checks below edit.
        clickMarker(cls(p, DAO));
        // The provider reports only the DAO's package, the one package here that has a mapper.
        assertEquals(Set.of("com.example.demo.dao"),
                new MapperXmlPackageProvider().getPackages(p).stream().map(PsiPackage::getQualifiedName).collect(Collectors.toSet()));
        // an SQL edited in the mapper goes back into the method's Javadoc; fetchSize stays
        Document xml = FileDocumentManager.getInstance().getDocument(vf(p, XML));
        edt(() -> {
            int at = xml.getText().indexOf("name like #{name}");
            // Replaces name like with name = in the XML document itself; the edit and the
            // write-back run in the same EDT block.
            xml.replaceString(at, at + "name like".length(), "name =");
            Mapper m = EciPluginUtils.getFileByNameSpace(cls(p, DAO));
            IdDomElement e = m.getDaoElements().stream().filter(d -> "selectByName".equals(d.getId().getStringValue())).findFirst().orElseThrow();
            // updateStatementMethod copies the statement's edited SQL into the method's Javadoc
            // under the default label 默认.
            EciPluginUtils.updateStatementMethod(m, method(p, "selectByName"), e);
        });
        assertTrue(read(p, DAO).contains("@sql 默认 select id, name, email from customer where name = #{name}"));
        // The statement keeps its fetchSize and resultType after the SQL change.
        assertTrue(statements(p, XML).contains("select fetchSize=100 id=selectByName " + ENTITY + "|select id, name, email from customer where name = #{name}"));
        // the registered shortcut, replayed as key presses, reaches the action in the focused editor
        Document doc = FileDocumentManager.getInstance().getDocument(vf(p, DAO));
        Editor ed = EditorFactory.getInstance().createEditor(doc, p);
        // A visible frame lets the editor component take keyboard focus, which the replayed
        // shortcut needs.
        JFrame f = new JFrame();
        try {
            edt(() -> {
                f.add(ed.getComponent());
                f.setSize(600, 400);
                f.setVisible(true);
                ed.getCaretModel().moveToOffset(doc.getText().indexOf("int deleteById"));
                ed.getContentComponent().requestFocusInWindow();
            });
            // Waits until focus really arrives, as requestFocusInWindow does not grant it at once.
            assertTrue(waitFor(() -> ed.getContentComponent().isFocusOwner()));
            CompletableFuture<JDialog> shown = answer("Cancel");
            EciPluginUtils.simulateAction("DevHelper.MethodHotKeyAction");
            assertEquals("deleteById：设置SQL语句", shown.get(10, TimeUnit.SECONDS).getTitle());
        } finally {
            // The frame is disposed even when an assertion fails, so no window outlives the test.
            edt(f::dispose);
        }
    }
}
