/* Stand-in for the code generator service's templates (plain form, written from the plugin's callers). */
package xcodeserver;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Code of an imported table from its columns: Java files under /java/&lt;package path&gt;/..., web files under /vue/... */
final class Generator {
    record Column(String name, String attr, String javaType, String comment, boolean pk) {}

    private static final Map<String, String> IMPORTS = Map.of("BigDecimal", "java.math.BigDecimal", "LocalDate", "java.time.LocalDate",
            "LocalTime", "java.time.LocalTime", "LocalDateTime", "java.time.LocalDateTime");
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}");

    static String javaType(int sqlType) {
        return switch (sqlType) {
            case Types.BIGINT -> "Long";
            case Types.INTEGER, Types.SMALLINT, Types.TINYINT -> "Integer";
            case Types.DECIMAL, Types.NUMERIC -> "BigDecimal";
            case Types.DOUBLE, Types.FLOAT -> "Double";
            case Types.REAL -> "Float";
            case Types.BOOLEAN, Types.BIT -> "Boolean";
            case Types.DATE -> "LocalDate";
            case Types.TIME -> "LocalTime";
            case Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> "LocalDateTime";
            case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> "byte[]";
            default -> "String";
        };
    }

    /** order_item → orderItem */
    static String attrName(String column) {
        StringBuilder sb = new StringBuilder();
        for (String part : column.toLowerCase().split("_+")) sb.append(sb.isEmpty() ? part : upper(part));
        return sb.toString();
    }

    static String className(String table) { return upper(attrName(table)); }

    private static String upper(String s) { return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    /** Path in the ZIP (leading "/") → source. */
    static Map<String, String> files(XcodeServer.Table t) {
        List<Column> cols = t.columns;
        Column pk = cols.stream().filter(Column::pk).findFirst().orElse(cols.get(0));
        Map<String, String> v = new LinkedHashMap<>();
        v.put("pkg", t.packageName);
        v.put("Cls", t.className);
        v.put("fn", attrName(t.tableName));
        v.put("table", t.tableName);
        v.put("comment", doc(t.tableComment.isEmpty() ? t.tableName : t.tableComment));
        v.put("title", js(t.tableComment.isEmpty() ? t.tableName : t.tableComment));
        v.put("PkType", pk.javaType());
        v.put("pkAttr", pk.attr());
        v.put("pkCol", pk.name());
        v.put("pkImport", imports(List.of(pk)));
        String imports = imports(cols);
        v.put("imports", imports.isEmpty() ? "" : imports + "\n");
        StringBuilder fields = new StringBuilder(), accessors = new StringBuilder(), select = new StringBuilder(), insertCols = new StringBuilder(),
                values = new StringBuilder(), sets = new StringBuilder(), set = new StringBuilder();
        for (Column c : cols) {
            String a = c.attr(), type = c.javaType(), label = c.comment().isEmpty() ? c.name() : c.comment();
            fields.append(c.comment().isEmpty() ? "" : "    /** " + doc(c.comment()) + " */\n").append("    private ").append(type).append(' ').append(a).append(";\n\n");
            accessors.append(fill("""
                        public ${T} get${A}() {
                            // ${a}
                            return ${a};
                        }

                        public void set${A}(${T} ${a}) {
                            this.${a} = ${a};
                        }

                    """, Map.of("T", type, "A", upper(a), "a", a)));
            String sep = select.isEmpty() ? "" : ", ";
            select.append(sep).append(c.name()).append(c.name().equals(a) ? "" : " AS " + a);
            insertCols.append(sep).append(c.name());
            values.append(sep).append("#{").append(a).append('}');
            if (!c.pk()) sets.append(sets.isEmpty() ? "" : ", ").append(c.name()).append(" = #{").append(a).append('}');
            set.append("  { prop: '").append(a).append("', label: '").append(js(label)).append("' },\n");
        }
        v.put("fields", fields.toString());
        v.put("accessors", accessors.toString().stripTrailing() + "\n");
        v.put("select", select.toString());
        v.put("cols", insertCols.toString());
        v.put("values", values.toString());
        v.put("sets", sets.toString());
        v.put("set", set.toString());

        String java = "/java/" + t.packageName.replace('.', '/'), web = "/vue/views/" + v.get("fn");
        Map<String, String> files = new LinkedHashMap<>();
        files.put(java + "/entity/" + t.className + "Entity.java", fill(ENTITY, v));
        files.put(java + "/dao/" + t.className + "Dao.java", fill(DAO, v));
        files.put(java + "/service/" + t.className + "Service.java", fill(SERVICE, v));
        files.put(java + "/controller/" + t.className + "Controller.java", fill(CONTROLLER, v));
        files.put(web + "/apis/app.js", fill(APP_JS, v));
        files.put(web + "/apis/index.js", "export * from './app.js'\n");
        files.put(web + "/" + t.className + "List.vue", fill(LIST_VUE, v));
        files.put(web + "/" + t.className + "Edit.vue", fill(EDIT_VUE, v));
        files.put(web + "/set.js", fill(SET_JS, v));
        files.put("/vue/router/" + v.get("fn") + ".js", fill(ROUTER_JS, v));
        return files;
    }

    private static String imports(List<Column> cols) {
        TreeSet<String> names = new TreeSet<>();
        for (Column c : cols) if (IMPORTS.containsKey(c.javaType())) names.add("import " + IMPORTS.get(c.javaType()) + ";\n");
        return String.join("", names);
    }

    private static String doc(String s) { return s.replace("*/", "* /"); }

    private static String js(String s) { return s.replace("\\", "\\\\").replace("'", "\\'"); }

    private static String fill(String template, Map<String, String> v) {
        return VARIABLE.matcher(template).replaceAll(m -> Matcher.quoteReplacement(v.getOrDefault(m.group(1), m.group())));
    }

    private static final String ENTITY = """
            package ${pkg}.entity;

            ${imports}/**
             * ${comment}
             * Table: ${table}
             */
            public class ${Cls}Entity {

            ${fields}${accessors}}
            """;

    private static final String DAO = """
            package ${pkg}.dao;

            import ${pkg}.entity.${Cls}Entity;
            ${pkImport}import java.util.List;
            import org.apache.ibatis.annotations.Delete;
            import org.apache.ibatis.annotations.Insert;
            import org.apache.ibatis.annotations.Select;
            import org.apache.ibatis.annotations.Update;

            /**
             * Data access of ${table}: ${comment}
             */
            public interface ${Cls}Dao {

                @Select("SELECT ${select} FROM ${table} WHERE ${pkCol} = #{${pkAttr}}")
                ${Cls}Entity selectById(${PkType} ${pkAttr});

                @Select("SELECT ${select} FROM ${table}")
                List<${Cls}Entity> selectAll();

                @Insert("INSERT INTO ${table} (${cols}) VALUES (${values})")
                int insert(${Cls}Entity entity);

                @Update("UPDATE ${table} SET ${sets} WHERE ${pkCol} = #{${pkAttr}}")
                int updateById(${Cls}Entity entity);

                @Delete("DELETE FROM ${table} WHERE ${pkCol} = #{${pkAttr}}")
                int deleteById(${PkType} ${pkAttr});
            }
            """;

    private static final String SERVICE = """
            package ${pkg}.service;

            import ${pkg}.dao.${Cls}Dao;
            import ${pkg}.entity.${Cls}Entity;
            ${pkImport}import java.util.List;

            /**
             * ${comment}
             */
            public class ${Cls}Service {
                private final ${Cls}Dao ${fn}Dao;

                public ${Cls}Service(${Cls}Dao ${fn}Dao) {
                    this.${fn}Dao = ${fn}Dao;
                }

                public ${Cls}Entity get(${PkType} ${pkAttr}) {
                    return ${fn}Dao.selectById(${pkAttr});
                }

                public List<${Cls}Entity> list() {
                    return ${fn}Dao.selectAll();
                }

                public int save(${Cls}Entity entity) {
                    return ${fn}Dao.insert(entity);
                }

                public int update(${Cls}Entity entity) {
                    return ${fn}Dao.updateById(entity);
                }

                public int delete(${PkType} ${pkAttr}) {
                    return ${fn}Dao.deleteById(${pkAttr});
                }
            }
            """;

    private static final String CONTROLLER = """
            package ${pkg}.controller;

            import ${pkg}.entity.${Cls}Entity;
            import ${pkg}.service.${Cls}Service;
            ${pkImport}import java.util.List;

            /**
             * Endpoints of ${table} under PATH, as apis/app.js calls them:
             * GET /list, GET /{id}, POST (save), PUT (update), DELETE /{id}.
             */
            public class ${Cls}Controller {
                public static final String PATH = "/${fn}";
                private final ${Cls}Service ${fn}Service;

                public ${Cls}Controller(${Cls}Service ${fn}Service) {
                    this.${fn}Service = ${fn}Service;
                }

                public List<${Cls}Entity> list() {
                    return ${fn}Service.list();
                }

                public ${Cls}Entity get(${PkType} ${pkAttr}) {
                    return ${fn}Service.get(${pkAttr});
                }

                public int save(${Cls}Entity entity) {
                    return ${fn}Service.save(entity);
                }

                public int update(${Cls}Entity entity) {
                    return ${fn}Service.update(entity);
                }

                public int delete(${PkType} ${pkAttr}) {
                    return ${fn}Service.delete(${pkAttr});
                }
            }
            """;

    private static final String APP_JS = """
            // API of ${table}: ${comment}
            const base = '/${fn}'
            const call = (method, url, body) => fetch(url, {
              method,
              headers: { 'Content-Type': 'application/json' },
              body: body === undefined ? undefined : JSON.stringify(body)
            }).then(res => res.json())

            export const list${Cls} = () => call('GET', base + '/list')
            export const get${Cls} = (id) => call('GET', base + '/' + id)
            export const save${Cls} = (entity) => call('POST', base, entity)
            export const update${Cls} = (entity) => call('PUT', base, entity)
            export const delete${Cls} = (id) => call('DELETE', base + '/' + id)
            """;

    private static final String SET_JS = """
            // Columns of ${table}
            export const title = '${title}'
            export const key = '${pkAttr}'
            export const columns = [
            ${set}]
            """;

    private static final String LIST_VUE = """
            <template>
              <div class="${fn}-list">
                <h3>{{ title }}</h3>
                <router-link to="/${fn}/edit">New</router-link>
                <table>
                  <thead>
                    <tr><th v-for="c in columns" :key="c.prop">{{ c.label }}</th><th></th></tr>
                  </thead>
                  <tbody>
                    <tr v-for="row in rows" :key="row[key]">
                      <td v-for="c in columns" :key="c.prop">{{ row[c.prop] }}</td>
                      <td>
                        <router-link :to="'/${fn}/edit/' + row[key]">Edit</router-link>
                        <button @click="remove(row[key])">Delete</button>
                      </td>
                    </tr>
                  </tbody>
                </table>
              </div>
            </template>

            <script>
            import { list${Cls}, delete${Cls} } from './apis'
            import { title, key, columns } from './set.js'

            export default {
              name: '${Cls}List',
              data: () => ({ title, key, columns, rows: [] }),
              created() {
                this.load()
              },
              methods: {
                async load() {
                  this.rows = await list${Cls}()
                },
                async remove(id) {
                  await delete${Cls}(id)
                  this.load()
                }
              }
            }
            </script>
            """;

    private static final String EDIT_VUE = """
            <template>
              <form class="${fn}-edit" @submit.prevent="submit">
                <label v-for="c in columns" :key="c.prop">{{ c.label }} <input v-model="form[c.prop]"></label>
                <button type="submit">Save</button>
              </form>
            </template>

            <script>
            import { get${Cls}, save${Cls}, update${Cls} } from './apis'
            import { columns } from './set.js'

            export default {
              name: '${Cls}Edit',
              props: ['id'],
              data: () => ({ columns, form: {} }),
              async created() {
                if (this.id) this.form = await get${Cls}(this.id)
              },
              methods: {
                async submit() {
                  await (this.id ? update${Cls}(this.form) : save${Cls}(this.form))
                  this.$router.push('/${fn}')
                }
              }
            }
            </script>
            """;

    private static final String ROUTER_JS = """
            // Routes of ${table}
            export default [
              { path: '/${fn}', name: '${Cls}List', component: () => import('@/views/${fn}/${Cls}List.vue') },
              { path: '/${fn}/edit/:id?', name: '${Cls}Edit', component: () => import('@/views/${fn}/${Cls}Edit.vue'), props: true }
            ]
            """;
}
