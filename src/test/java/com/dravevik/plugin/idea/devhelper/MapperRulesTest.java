/*
 * Checks the mapper rules against a fresh copy of the demo project opened before each test. The
 * rules covered are how a saved statement replaces or removes only the statement for its
 * databaseId, and how the tag and @Param annotations follow the saved SQL. They also cover which
 * types count as DAOs and get gutter markers, and how result types, placeholders and parameter
 * completion are derived. Tests write extra Java sources into the copy and call the utilities
 * directly or through the marker. They read the mapper XML back as "tag attributes|sql" strings
 * and the DAO source as plain text, and run PSI and document edits on the EDT through edt.
 */
package com.dravevik.plugin.idea.devhelper;

import static com.dravevik.plugin.idea.devhelper.MapperJobsTest.*;
import static com.dravevik.plugin.idea.devhelper.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dravevik.plugin.idea.devhelper.dom.model.Mapper;
import com.dravevik.plugin.idea.devhelper.generate.xcode.observer.XcodePluginUtils;
import com.dravevik.plugin.idea.devhelper.provider.DAOClassLineMarkerProvider;
import com.dravevik.plugin.idea.devhelper.setting.config.AbstractStatementGenerator;
import com.dravevik.plugin.idea.devhelper.ui.SqlEditorDialog;
import com.dravevik.plugin.idea.devhelper.util.EciMapperObserver;
import com.dravevik.plugin.idea.devhelper.util.EciPluginUtils;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths jobs 1-8 rest on. */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class MapperRulesTest {
    /**
     * PKG is the demo DAO source folder where tests add interfaces, and MAPPERS is where mapper
     * XML for those interfaces is expected; both are relative to the opened project.
     */
    static final String PKG = "src/main/java/com/example/demo/dao/", MAPPERS = "src/main/resources/mybatis/mapper/example/demo/";
    /**
     * JUnit gives each test a new empty folder, so no test sees another test's edits.
     */
    @TempDir Path tmp;
    Project p;

    @BeforeEach
    void open() { p = openCopy(tmp); }

    /** Writes the SQL of one databaseId for a CustomerDao method as the dialog's OK does: its action combo shows the method's current tag. */
    void save(Mapper m, String method, String sql, String action, String databaseId) throws Exception {
        // Runs on the EDT because it writes both the mapper XML and the DAO source.
        edt(() -> EciPluginUtils.createMapperStatement(p, m, method(p, method), sql, action, action, databaseId, 0));
    }

    List<String> statementsOf(String id) throws Exception {
        // Matches the id exactly: it must be followed by a space when more attributes follow, or
        // by the | that starts the SQL, so selectById does not also pick up an id such as
        // selectByIdAndName.
        return statements(p, XML).stream().filter(s -> s.contains(" id=" + id + " ") || s.contains(" id=" + id + "|")).collect(Collectors.toList());
    }

    @Test
    void statementReplacedForItsDatabaseIdOthersKeptEmptySqlRemoves() throws Exception {
        // Creating the mapper file first gives the default statement, without databaseId, which
        // every assertion below expects to stay untouched.
        Mapper m = EciPluginUtils.createMapperFile(cls(p, DAO));
        String dflt = "select id=selectById " + ENTITY + "|select id, name, email from customer where id = #{id}";
        save(m, "selectById", "select 1 from customer", "select", "mysql");
        save(m, "selectById", "select 2 from customer", "select", "oracle");
        // The second mysql save must replace the first; the expected order, oracle before mysql,
        // shows the replaced statement ends up after the oracle one rather than in its old place.
        save(m, "selectById", "select 3 from customer", "select", "mysql");
        assertEquals(List.of(dflt, "select databaseId=oracle id=selectById " + ENTITY + "|select 2 from customer",
                "select databaseId=mysql id=selectById " + ENTITY + "|select 3 from customer"), statementsOf("selectById"));
        // Empty SQL for a databaseId removes that statement only; the default and the mysql
        // statement stay.
        save(m, "selectById", "", "select", "oracle");
        assertEquals(List.of(dflt, "select databaseId=mysql id=selectById " + ENTITY + "|select 3 from customer"), statementsOf("selectById"));
        // The DAO source mirrors the statements as @sql lines per databaseId, with the default
        // under its own label; the removed oracle SQL and the superseded first mysql SQL must both
        // be gone.
        String java = read(p, DAO);
        assertTrue(java.contains("@sql mysql select 3 from customer") && java.contains("@sql 默认 select id, name, email"), java);
        assertFalse(java.contains("@sql oracle") || java.contains("select 1 from"), java);
    }

    @Test
    void tagRenamedWhenActionChangesAndParamAddedOnce() throws Exception {
        Mapper m = EciPluginUtils.createMapperFile(cls(p, DAO));
        // The SQL starts with select while the action says update; the expected result shows the
        // tag follows the SQL, and the default statement of the same id is renamed with it and
        // gets the Integer resultType of the int method.
        save(m, "updateEmail", "select email from customer where id = #{id}", "update", "mysql");
        assertEquals(List.of("select id=updateEmail resultType=java.lang.Integer|update customer set email = #{email} where id = #{id}",
                "select databaseId=mysql id=updateEmail resultType=java.lang.Integer|select email from customer where id = #{id}"), statementsOf("updateEmail"));
        // Saving an update SQL renames both statements to update and drops the resultType again.
        save(m, "updateEmail", "update customer set email = #{email}", "select", "mysql");
        assertEquals(List.of("update id=updateEmail|update customer set email = #{email} where id = #{id}",
                "update databaseId=mysql id=updateEmail|update customer set email = #{email}"), statementsOf("updateEmail"));
        String java = read(p, DAO);
        assertTrue(java.contains("int updateEmail(@Param(value = \"id\") Long id, @Param(value = \"email\") String email);"), java);
        // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts occurrences:
        // after two saves there must still be exactly one Param import.
        assertEquals(1, java.split("import org.apache.ibatis.annotations.Param;", -1).length - 1, java);
    }

    @Test
    void eachAnnotatedMethodGetsItsOwnStatement() throws Exception {
        // One template for two DAOs, filled by formatted with the interface name, holding one
        // @Insert and one @Select method.
        String two = "package com.example.demo.dao;\n\nimport org.apache.ibatis.annotations.Insert;\nimport org.apache.ibatis.annotations.Select;\n\n"
                + "public interface %s extends EciBaseDao<Object> {\n    @Insert(\"insert into t (a) values (#{a})\")\n    int add(String a);\n\n"
                + "    @Select(\"select a from t\")\n    String first();\n}\n";
        write(p, PKG + "TwoDao.java", two.formatted("TwoDao"));
        write(p, PKG + "XTwoDao.java", two.formatted("XTwoDao"));
        write(p, PKG + "NoneDao.java", "package com.example.demo.dao;\n\npublic interface NoneDao extends EciBaseDao<Object> {\n}\n");
        // Generating through the gutter marker and through XcodePluginUtils must give the same
        // statements, the select one with resultType taken from the String return.
        clickMarker(cls(p, PKG + "TwoDao.java"));
        List<String> both = List.of("insert id=add|insert into t (a) values (#{a})", "select id=first resultType=java.lang.String|select a from t");
        assertEquals(both, statements(p, MAPPERS + "TwoDao.xml"));
        edt(() -> XcodePluginUtils.createMapperFile(cls(p, PKG + "XTwoDao.java")));
        assertEquals(both, statements(p, MAPPERS + "XTwoDao.xml"));
        // An interface without methods yields a mapper with no statements.
        clickMarker(cls(p, PKG + "NoneDao.java"));
        assertEquals(List.of(), statements(p, MAPPERS + "NoneDao.xml"));
    }

    @Test
    void markersFollowIsDaoAndMethodCountChangeNotifies() throws Exception {
        // Kinds.java holds an interface with a second supertype and an abstract class, both
        // extending EciBaseDao; getClasses returns them in that source order.
        write(p, PKG + "Kinds.java", "package com.example.demo.dao;\n\ninterface Mixed extends Runnable, EciBaseDao<Object> {\n    int one();\n}\n\n"
                + "abstract class Impl implements EciBaseDao<Object> {\n    abstract int two();\n}\n");
        PsiClass[] kinds = ((PsiJavaFile) PsiManager.getInstance(p).findFile(vf(p, PKG + "Kinds.java"))).getClasses();
        PsiClass dao = cls(p, DAO);
        // Only the demo DAO counts; EciBaseDao itself, the interface with two supertypes and the
        // class are all rejected.
        assertEquals(List.of(true, false, false, false), List.of(EciPluginUtils.isDao(dao), EciPluginUtils.isDao(cls(p, PKG + "EciBaseDao.java")),
                EciPluginUtils.isDao(kinds[0]), EciPluginUtils.isDao(kinds[1])));
        DAOClassLineMarkerProvider provider = new DAOClassLineMarkerProvider();
        // Non-DAOs get no marker on the type or on its methods, while the DAO gets one on both.
        assertNull(provider.getLineMarkerInfo(kinds[0]));
        assertNull(provider.getLineMarkerInfo(kinds[0].getMethods()[0]));
        assertNull(provider.getLineMarkerInfo(kinds[1]));
        assertNotNull(provider.getLineMarkerInfo(dao));
        assertNotNull(provider.getLineMarkerInfo(dao.getMethods()[0]));
        EciPluginUtils.createMapperFile(dao);
        List<String> changed = new ArrayList<>();
        EciMapperObserver o = new EciMapperObserver() {
            public void onMapperChanged() {}

            public void onMapperStatementChanged(String namespace) { changed.add(namespace); }
        };
        // Registration goes through a static call, so the finally below removes the observer even
        // when an assertion fails, keeping it from recording later tests.
        EciPluginUtils.addObserverMapperChange(o);
        try {
            // With the mapper present the class marker comes back null, and asking twice with an
            // unchanged method count must notify nobody.
            assertNull(provider.getLineMarkerInfo(cls(p, DAO)));
            assertNull(provider.getLineMarkerInfo(cls(p, DAO)));
            assertEquals(List.of(), changed, "an unchanged method count notifies nobody");
            Document doc = FileDocumentManager.getInstance().getDocument(vf(p, DAO));
            // Inserts a method before the last closing brace, raising the method count by one; the
            // next marker request must then report the DAO's namespace once.
            edt(() -> doc.insertString(doc.getText().lastIndexOf('}'), "    int countAll();\n"));
            provider.getLineMarkerInfo(cls(p, DAO));
            assertEquals(List.of(NS), changed);
        } finally {
            EciPluginUtils.removeObserverMapperChange(o);
        }
    }

    @Test
    void selectResultType() throws Exception {
        // One method per result shape, in this order: list, entity, int, Map, void, and a return
        // type that does not resolve.
        write(p, PKG + "ResultDao.java", "package com.example.demo.dao;\n\nimport com.example.demo.entity.CustomerEntity;\nimport java.util.List;\nimport java.util.Map;\n\n"
                + "public interface ResultDao extends EciBaseDao<CustomerEntity> {\n    List<CustomerEntity> list();\n    CustomerEntity one();\n    int count();\n"
                + "    Map<String, Object> map();\n    void run();\n    Missing missing();\n}\n");
        List<String> types = new ArrayList<>();
        // getMethods follows source order, and an empty result is recorded as -, so a List of
        // entities yields its element type, int yields Integer, and void and the unresolved type
        // yield nothing.
        for (PsiMethod m : cls(p, PKG + "ResultDao.java").getMethods())
            types.add(AbstractStatementGenerator.getSelectResultType(m).map(PsiClass::getQualifiedName).orElse("-"));
        assertEquals(List.of("com.example.demo.entity.CustomerEntity", "com.example.demo.entity.CustomerEntity", "java.lang.Integer", "java.util.Map", "-", "-"), types);
    }

    @Test
    void placeholdersJoined() {
        // Spaces between # or $ and the brace and inside a simple placeholder are removed, while
        // an already joined placeholder keeps its inner spaces around jdbcType.
        assertEquals("where id = #{id} and n = ${user.name} and x = #{ id, jdbcType=INTEGER }",
                EciPluginUtils.removeSpacesFromPlaceholders("where id = # { id } and n = $ { user.name } and x = #{ id, jdbcType=INTEGER }"));
        // Formatting must break the SQL into lines without splitting #{id} or ${user.name}.
        String f = EciPluginUtils.formatSQL("select * from t where id = #{id} and n = ${user.name}");
        assertTrue(f.contains("#{id}") && f.contains("${user.name}") && f.contains("\n"), f);
    }

    @Test
    void completionOfPlainAndWrapperParameters() throws Exception {
        // A minimal Wrapper at the mybatis-plus package path, so the query parameter's type
        // resolves.
        write(p, "src/main/java/com/baomidou/mybatisplus/core/conditions/Wrapper.java", "package com.baomidou.mybatisplus.core.conditions;\n\npublic abstract class Wrapper<T> {\n}\n");
        write(p, PKG + "QueryDao.java", "package com.example.demo.dao;\n\nimport com.baomidou.mybatisplus.core.conditions.Wrapper;\n\n"
                + "public interface QueryDao extends EciBaseDao<Object> {\n    int count(Long id, Wrapper<Object> query);\n}\n");
        Mapper m = EciPluginUtils.createMapperFile(cls(p, PKG + "QueryDao.java"));
        // The dialog is built for count with empty SQL; the completion checked below offers that
        // method's id parameter and segments of its Wrapper parameter.
        edt(() -> new SqlEditorDialog(p, m, cls(p, PKG + "QueryDao.java").getMethods()[0], ""));
        Document doc = new Document("v");
        EditorImpl ed = (EditorImpl) EditorFactory.getInstance().createEditor(doc, p);
        ed.getCaretModel().moveToOffset(1);
        List<LookupElement> items = new ArrayList<>();
        edt(() -> items.addAll(ed.showCompletion()));
        // Each lookup string is taken up to the first space, and sorting makes the check
        // independent of the offered order.
        assertEquals(List.of("customSqlSegment", "id", "sqlSegment", "sqlSelect", "sqlSet"), items.stream().map(i -> i.toString().split(" ")[0]).sorted().toList());
        // Each pair is a lookup prefix and the expected text after choosing it: id replaces v with
        // the name, sqlSegment with ${ew.sqlSegment}. The trailing space keeps id from matching
        // another item.
        for (String[] c : new String[][]{{"id ", "id"}, {"sqlSegment ", "${ew.sqlSegment}"}}) {
            edt(() -> {
                // Text and caret are reset before each choice so both start from the same v
                // prefix.
                doc.setText("v");
                ed.getCaretModel().moveToOffset(1);
                ed.chooseLookup(items.stream().filter(i -> i.toString().startsWith(c[0])).findFirst().orElseThrow());
            });
            assertEquals(c[1], doc.getText());
        }
        // Saving SQL that uses ${ew.customSqlSegment} must annotate the Wrapper parameter as ew
        // and the plain one as id.
        edt(() -> EciPluginUtils.createMapperStatement(p, m, cls(p, PKG + "QueryDao.java").getMethods()[0], "select count(*) from t ${ew.customSqlSegment}", "", "", "", 0));
        assertTrue(read(p, PKG + "QueryDao.java").contains("count(@Param(value = \"id\") Long id, @Param(value = \"ew\") Wrapper<Object> query);"));
    }
}
