/*
 * Wraps the HTTP endpoints of a remote code-generator service: testing and saving datasource
 * connections, listing, paging, importing, syncing and deleting tables, and previewing generated
 * code. Public methods build a path relative to BASE_URL and pass it to a private get or post
 * helper. Each helper calls HttpClient, logs the raw body at debug level and parses it into a
 * ResponseDto. Boolean operations report success only when the response code is 0. Data-returning
 * operations write the response's data field back to JSON and parse it again into the requested
 * type.
 */
package com.dravevik.plugin.idea.devhelper.util.http;

import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.DataSourceEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.ResponseDto;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.TableEntity;
import com.dravevik.plugin.idea.devhelper.generate.xcode.entity.XcodePage;
import com.dravevik.plugin.idea.devhelper.util.JsonUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XcodeRequest {
    /**
     * Read once when the class loads, from the xcode.baseUrl system property, with a built-in
     * fallback. Every request path below starts with a slash and is appended directly, so a value
     * ending in a slash produces a double slash.
     */
    public static final String BASE_URL = System.getProperty("xcode.baseUrl", "http://192.168.106.188:6223/maku-generator");
    private static final Logger log = LoggerFactory.getLogger(XcodeRequest.class);

    public static boolean testConn(Map<String, Object> map) {
        return postJsonNoResp("/gen/datasource/testConn", map);
    }

    public static Object saveConn(Map<String, Object> map) {
        ResponseDto responseDto = postJsonResp("/gen/datasource", map);
        return responseDto.getData();
    }

    public static boolean remove(Map<String, Object> map) {
        return postJsonNoResp("/gen/table/delete", map);
    }

    public static boolean sync(Long id) {
        // Sends a form post with an empty body. The t parameter is the current time in
        // milliseconds, so each URL differs from the last; the GET calls below append the same
        // suffix.
        return postNoResp("/gen/table/sync/" + id.toString()+"?t="+new Date().getTime(), new HashMap<>());
    }

    public static Map<String, String> getCodePreview(Long id) {
        return getObj("/gen/generator/preview/" + id.toString()+"?t="+new Date().getTime(), HashMap.class);
    }

    public static List<DataSourceEntity> datasourceList() {
        return getList("/gen/datasource/list?t="+new Date().getTime(), DataSourceEntity.class);
    }

    public static List<TableEntity> tableList(Long datasourceId) {
        return getList("/gen/datasource/table/list/"+datasourceId+"?t="+new Date().getTime(), TableEntity.class);
    }

    public static boolean tableImport(Long datasourceId, Map<String, Object> params) {
        return postJsonNoResp("/gen/table/import/" + datasourceId, params);
    }

    public static XcodePage<TableEntity> tablePage(TableEntity tableEntity, int pageNum, int pageSize) {
        String tableName = tableEntity.getTableName();
        Long datasourceId = tableEntity.getDatasourceId();
        // Results are ordered by update_time, newest first. For example, datasourceId 3, pageNum 1
        // and pageSize 10 give ...&datasourceId=3&page=1&limit=10.
        String url = "/gen/table/page?order=update_time&asc=false&t=" + new Date().getTime() + "&datasourceId=" + datasourceId + "&page=" + pageNum + "&limit=" + pageSize;
        if (StringUtils.isNotEmpty(tableName)) {
            // Only a non-empty name adds a filter. It is UTF-8 encoded so that spaces and reserved
            // characters survive in the query string.
            url += "&tableName=" + URLEncoder.encode(tableName, StandardCharsets.UTF_8);
        }
        return getPageList(url, TableEntity.class);
    }

    /**
     * Parses the response into a ResponseDto and turns its data field into an XcodePage. The
     * page's list then goes through a second JSON round trip so that its elements become tClass
     * instances before the list is set back.
     */
    private static <T> XcodePage<T> getPageList(String path, Class<T> tClass) {
        String result = HttpClient.doGet(BASE_URL+path);
        log.debug(path + " getPageList result: " + result);
        ResponseDto responseDto = JsonUtil.parser(result, ResponseDto.class);
        String json = JsonUtil.toJson(responseDto.getData());
        XcodePage page = JsonUtil.parser(json, XcodePage.class);
        List list = page.getList();
        List<T> ts = JsonUtil.parserList(JsonUtil.toJson(list), tClass);
        page.setList(ts);
        return page;
    }

    private static <T> List<T> getList(String path, Class<T> tClass) {
        String result = HttpClient.doGet(BASE_URL+path);
        log.debug(path + " getList result: " + result);
        ResponseDto responseDto = JsonUtil.parser(result, ResponseDto.class);
        // The data field is serialized back to JSON so that it can be parsed with the concrete
        // element type.
        String json = JsonUtil.toJson(responseDto.getData());
        return JsonUtil.parserList(json, tClass);
    }

    private static <T> T getObj(String path, Class<T> tClass) {
        String result = HttpClient.doGet(BASE_URL+path);
        log.debug(path + " getObj result: " + result);
        ResponseDto responseDto = JsonUtil.parser(result, ResponseDto.class);
        String json = JsonUtil.toJson(responseDto.getData());
        return JsonUtil.parser(json, tClass);
    }
    /**
     * Returns the raw response body without parsing it into a ResponseDto.
     */
    private static String getObj(String path) {
        return HttpClient.doGet(BASE_URL+path);
    }

    private static <T> boolean postNoResp(String path, Map<String, Object> paramMap) {
        String result = HttpClient.doPost(BASE_URL+path, paramMap);
        log.debug(path + " postNoParam result: " + result);
        ResponseDto responseDto = JsonUtil.parser(result, ResponseDto.class);
        // Success means the response code is exactly 0; any other code returns false.
        return 0 == responseDto.getCode();
    }

    private static boolean postJsonNoResp(String path, Map<String, Object> paramMap) {
        String result = HttpClient.doJsonPost(BASE_URL+path, paramMap);
        log.debug(path + " postJsonNoResp result: " + result);
        ResponseDto responseDto = JsonUtil.parser(result, ResponseDto.class);
        return 0 == responseDto.getCode();
    }
    /**
     * Unlike postJsonNoResp, returns the whole ResponseDto so that callers such as saveConn can
     * read its data.
     */
    private static ResponseDto postJsonResp(String path, Map<String, Object> paramMap) {
        String result = HttpClient.doJsonPost(BASE_URL+path, paramMap);
        log.debug(path + " postJsonNoResp result: " + result);
        return JsonUtil.parser(result, ResponseDto.class);
    }

    public static String tg() {
        return getObj("/tg");
    }
}
