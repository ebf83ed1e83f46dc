/* Stand-in for the code generator service the Xcode tool window calls (plain form, written from the plugin's callers). */
package xcodeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * HTTP server on 127.0.0.1: the API under a context prefix (default "/generator"), a page about the
 * imported tables at "/" and a form per table at "/gen/generator/edit?tableId=…". Data sources and imported tables are kept in memory, seeded from a JSON file;
 * tables and columns are read over JDBC from the data source's URL.
 * Start: {@code java xcodeserver.XcodeServer <port> <seed.json> [context]}.
 */
public final class XcodeServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class DataSource { Long id; String connName, dbType, connUrl, username, password, projectName, projectCode; Integer status; }

    static class Table {
        Long id, datasourceId;
        String tableName, tableComment, className, packageName;
        Long updateTime;
        transient List<Generator.Column> columns;
    }

    static class Import { Long datasourceId; String packageName; List<String> tableNameList; }

    static class Seed { List<DataSource> datasources = List.of(); List<Import> imports = List.of(); }

    /** A failed request: answered with this message in the envelope, or as this HTTP status for downloads. */
    static class Failure extends RuntimeException { Failure(String msg) { super(msg); } }

    private final Map<Long, DataSource> dataSources = new LinkedHashMap<>();
    private final Map<Long, Table> tables = new LinkedHashMap<>();
    private long nextTableId = 1;
    private final HttpServer http;
    private final String context;

    private XcodeServer(int port, String context) throws IOException {
        this.context = context;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(context, this::api);
        http.createContext("/", this::page);
    }

    public static void main(String[] args) throws Exception {
        XcodeServer s = start(Integer.parseInt(args[0]), Path.of(args[1]), args.length > 2 ? args[2] : "/generator");
        System.out.println("-Dxcode.baseUrl=" + s.baseUrl() + " -Dxcode.webUrl=" + s.webUrl());
    }

    /** Starts on the port (0: a free one), seeded from the JSON file: {"datasources":[...],"imports":[...]}. */
    public static XcodeServer start(int port, Path seed, String context) throws IOException {
        XcodeServer s = new XcodeServer(port, context);
        Seed data = GSON.fromJson(Files.readString(seed), Seed.class);
        for (DataSource ds : data.datasources) s.dataSources.put(ds.id, ds);
        for (Import im : data.imports) s.importTables(im.datasourceId, im);
        s.http.start();
        return s;
    }

    public String baseUrl() { return webUrl() + context; }

    public String webUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    // ---- HTTP ----

    private synchronized void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(context.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("/gen/generator/download")) {
                zip(ex, Arrays.stream(q.get("tableIds").split(",")).map(id -> table(Long.parseLong(id.trim()))).toList());
            } else if (path.equals("/gen/code/download")) {
                zip(ex, solutionTables(dataSource(Long.parseLong(q.get("databaseId")))));
            } else {
                send(ex, 200, "application/json", GSON.toJson(envelope(0, "success", answer(path, q, new String(body, StandardCharsets.UTF_8)))));
            }
        } catch (RuntimeException | SQLException e) {
            String msg = String.valueOf(e.getMessage());
            if (path.endsWith("/download")) send(ex, e instanceof Failure ? 404 : 500, "text/plain", msg);
            else send(ex, 200, "application/json", GSON.toJson(envelope(e instanceof Failure ? 1 : 500, msg, null)));
        }
    }

    private Object answer(String path, Map<String, String> q, String body) throws SQLException {
        if (path.equals("/tg")) return dataSources.size();
        if (path.equals("/gen/datasource/list")) return dataSources.values();
        if (path.equals("/gen/datasource/testConn")) {
            try (Connection ignored = connect(GSON.fromJson(body, DataSource.class))) { return null; }
            catch (SQLException e) { throw new Failure(e.getMessage()); }
        }
        if (path.equals("/gen/datasource")) return saveDataSource(GSON.fromJson(body, DataSource.class));
        if (path.startsWith("/gen/datasource/table/list/")) return tableList(dataSource(tail(path)));
        if (path.startsWith("/gen/table/import/")) { importTables(tail(path), GSON.fromJson(body, Import.class)); return null; }
        if (path.equals("/gen/table/page")) return tablePage(q);
        if (path.equals("/gen/table/delete")) {
            for (String id : GSON.fromJson(body, JsonObject.class).get("ids").getAsString().split(",")) tables.remove(Long.parseLong(id.trim()));
            return null;
        }
        if (path.startsWith("/gen/table/sync/")) { sync(table(tail(path))); return null; }
        if (path.startsWith("/gen/generator/preview/")) {
            Map<String, String> preview = new LinkedHashMap<>();
            Generator.files(table(tail(path))).forEach((p, src) -> preview.put(p.startsWith("/java/") ? p.substring(p.lastIndexOf('/') + 1) : p, src));
            return preview;
        }
        throw new Failure("no such path: " + path);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static long tail(String path) { return Long.parseLong(path.substring(path.lastIndexOf('/') + 1)); }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException { send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8)); }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private void zip(HttpExchange ex, List<Table> list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Table t : list) for (Map.Entry<String, String> f : Generator.files(t).entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    private synchronized void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/gen/generator/edit")) { edit(ex); return; }
        if (!path.equals("/") && !path.equals("/index.html")) { send(ex, 404, "text/plain", "not found: " + path); return; }
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Code generator</title></head><body><h1>Imported tables</h1>");
        for (DataSource ds : dataSources.values()) {
            h.append("<h2>").append(esc(ds.connName)).append(" <small>").append(esc(ds.connUrl)).append("</small></h2>");
            for (Table t : tables.values()) {
                if (!t.datasourceId.equals(ds.id)) continue;
                h.append("<h3><a name=\"").append(esc(t.tableName)).append("\"></a>").append(esc(t.tableName)).append(" &mdash; ").append(esc(t.tableComment))
                        .append("</h3><p>").append(esc(t.packageName)).append('.').append(esc(t.className)).append("Entity (id ").append(t.id).append(")</p>")
                        .append("<table border=\"1\"><tr><th>Column</th><th>Field</th><th>Java type</th><th>Key</th><th>Comment</th></tr>");
                for (Generator.Column c : t.columns) h.append("<tr><td>").append(esc(c.name())).append("</td><td>").append(esc(c.attr())).append("</td><td>")
                        .append(esc(c.javaType())).append("</td><td>").append(c.pk() ? "PK" : "").append("</td><td>").append(esc(c.comment())).append("</td></tr>");
                h.append("</table>");
            }
        }
        send(ex, 200, "text/html", h.append("</body></html>").toString());
    }

    /** The table's class name, package name and comment in a form; a POST saves them for later code generation. */
    private void edit(HttpExchange ex) throws IOException {
        Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String id = query(ex.getRequestURI().getRawQuery()).getOrDefault("tableId", "");
        Table t = id.matches("\\d{1,18}") ? tables.get(Long.parseLong(id)) : null;
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Edit table</title></head><body>");
        if (t == null) {
            h.append("<p>no imported table ").append(esc(id)).append("</p>");
        } else {
            if (ex.getRequestMethod().equals("POST")) {
                if (form.getOrDefault("className", "").isBlank() || form.getOrDefault("packageName", "").isBlank()) {
                    h.append("<p>Not saved: class name and package name are required.</p>");
                } else {
                    t.className = form.get("className").trim();
                    t.packageName = form.get("packageName").trim();
                    t.tableComment = form.getOrDefault("tableComment", "").trim();
                    h.append("<p>Saved.</p>");
                }
            }
            h.append("<h1>").append(esc(t.tableName)).append("</h1><form method=\"post\" action=\"edit?tableId=").append(t.id).append("\">");
            for (String[] f : new String[][] {{"className", "Class name", t.className}, {"packageName", "Package name", t.packageName}, {"tableComment", "Comment", t.tableComment}})
                h.append("<p>").append(f[1]).append(" <input type=\"text\" name=\"").append(f[0]).append("\" value=\"").append(esc(f[2])).append("\"></p>");
            h.append("<p><input type=\"submit\" value=\"Save\"></p></form>");
        }
        send(ex, 200, "text/html", h.append("<p><a href=\"/\">Imported tables</a></p></body></html>").toString());
    }

    private static String esc(String s) { return Objects.toString(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ---- data ----

    private DataSource dataSource(long id) {
        DataSource ds = dataSources.get(id);
        if (ds == null) throw new Failure("no data source " + id);
        return ds;
    }

    private Table table(long id) {
        Table t = tables.get(id);
        if (t == null) throw new Failure("no imported table " + id);
        return t;
    }

    private Long saveDataSource(DataSource ds) {
        if (ds.id == null) ds.id = dataSources.keySet().stream().max(Long::compare).orElse(0L) + 1;
        dataSources.put(ds.id, ds);
        return ds.id;
    }

    private List<Table> tableList(DataSource ds) throws SQLException {
        List<Table> list = new ArrayList<>();
        try (Connection c = connect(ds)) {
            readTables(c).forEach((name, comment) -> {
                Table t = new Table();
                t.datasourceId = ds.id;
                t.tableName = name;
                t.tableComment = comment;
                t.className = Generator.className(name);
                list.add(t);
            });
        }
        return list;
    }

    private void importTables(long datasourceId, Import im) {
        DataSource ds = dataSource(datasourceId);
        if (im.tableNameList == null || im.tableNameList.isEmpty()) throw new Failure("no tables chosen");
        if (im.packageName == null || im.packageName.isBlank()) throw new Failure("no package name");
        for (String name : im.tableNameList) {
            Table t = tables.values().stream().filter(x -> x.datasourceId == datasourceId && x.tableName.equals(name)).findFirst().orElseGet(Table::new);
            if (t.id == null) t.id = nextTableId++;
            t.datasourceId = ds.id;
            t.tableName = name;
            t.className = Generator.className(name);
            t.packageName = im.packageName.trim();
            sync(t);
            tables.put(t.id, t);
        }
    }

    /** Re-reads the table's comment and columns. */
    private void sync(Table t) {
        try (Connection c = connect(dataSource(t.datasourceId))) {
            String comment = readTables(c).get(t.tableName);
            if (comment == null) throw new Failure("no table " + t.tableName + " in data source " + t.datasourceId);
            t.tableComment = comment;
            t.columns = readColumns(c, t.tableName);
            t.updateTime = System.currentTimeMillis();
        } catch (SQLException e) {
            throw new Failure(e.getMessage());
        }
    }

    private Map<String, Object> tablePage(Map<String, String> q) {
        long ds = Long.parseLong(q.get("datasourceId"));
        String filter = norm(q.getOrDefault("tableName", ""));
        Comparator<Table> order = Comparator.<Table>comparingLong(t -> t.updateTime).thenComparing(t -> t.id);
        List<Table> all = tables.values().stream().filter(t -> t.datasourceId == ds && norm(t.tableName).contains(filter))
                .sorted("true".equals(q.get("asc")) ? order : order.reversed()).toList();
        int limit = Integer.parseInt(q.getOrDefault("limit", "10")), page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", all.size());
        m.put("list", all.stream().skip((long) (page - 1) * limit).limit(limit).toList());
        return m;
    }

    /** A name filter matches regardless of case and underscores, so "OrderItem" finds order_item. */
    private static String norm(String s) { return s.replace("_", "").toLowerCase(); }

    /** Every table of the data source, as code under the package named by its project code. */
    private List<Table> solutionTables(DataSource ds) throws SQLException {
        String pkg = Objects.toString(ds.projectCode, "").toLowerCase().codePoints().filter(ch -> ch == '.' || Character.isJavaIdentifierPart(ch))
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        if (pkg.isEmpty() || !Character.isJavaIdentifierStart(pkg.charAt(0))) throw new Failure("project code gives no package name: " + ds.projectCode);
        List<Table> list = tableList(ds);
        try (Connection c = connect(ds)) {
            for (Table t : list) { t.packageName = pkg; t.columns = readColumns(c, t.tableName); }
        }
        return list;
    }

    // ---- JDBC ----

    private static Connection connect(DataSource ds) throws SQLException {
        DriverManager.setLoginTimeout(5);
        return DriverManager.getConnection(ds.connUrl, ds.username, ds.password);
    }

    /** Name → comment of the tables in the connection's current catalog and schema. */
    private static Map<String, String> readTables(Connection c) throws SQLException {
        Map<String, String> r = new LinkedHashMap<>();
        try (ResultSet rs = c.getMetaData().getTables(c.getCatalog(), c.getSchema(), "%", null)) {
            while (rs.next()) {
                String type = rs.getString("TABLE_TYPE");
                if ("TABLE".equals(type) || "BASE TABLE".equals(type)) r.put(rs.getString("TABLE_NAME"), Objects.toString(rs.getString("REMARKS"), ""));
            }
        }
        return r;
    }

    private static List<Generator.Column> readColumns(Connection c, String table) throws SQLException {
        DatabaseMetaData md = c.getMetaData();
        Set<String> pks = new HashSet<>();
        try (ResultSet rs = md.getPrimaryKeys(c.getCatalog(), c.getSchema(), table)) {
            while (rs.next()) pks.add(rs.getString("COLUMN_NAME"));
        }
        List<Generator.Column> cols = new ArrayList<>();
        String esc = md.getSearchStringEscape();
        try (ResultSet rs = md.getColumns(c.getCatalog(), c.getSchema(), table.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%"), "%")) {
            while (rs.next()) {
                if (!table.equals(rs.getString("TABLE_NAME"))) continue;
                String name = rs.getString("COLUMN_NAME");
                cols.add(new Generator.Column(name, Generator.attrName(name), Generator.javaType(rs.getInt("DATA_TYPE")),
                        Objects.toString(rs.getString("REMARKS"), ""), pks.contains(name)));
            }
        }
        return cols;
    }
}
