/*
 * Sends requests through one shared JDK HTTP client and returns the response body decoded as
 * UTF-8. doGet, doPost and doJsonPost differ only in how they build the request: no body, a
 * URL-encoded form, or the parameters serialized to JSON by JsonUtil. All three end in send, which
 * turns checked failures into unchecked ones.
 */
package com.dravevik.plugin.idea.devhelper.util.http;

import com.dravevik.plugin.idea.devhelper.util.JsonUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 代码生成服务的 HTTP 调用，每个方法返回响应体文本；连接失败抛 UncheckedIOException
 */
public class HttpClient {
    /**
     * Built once and shared by every call; HTTP/1.1 is forced instead of letting the client try
     * HTTP/2.
     */
    private static final java.net.http.HttpClient CLIENT = java.net.http.HttpClient.newBuilder()
            .version(java.net.http.HttpClient.Version.HTTP_1_1).build();

    /**
     * url must be an absolute URI string; URI.create throws IllegalArgumentException on a
     * malformed one.
     */
    public static String doGet(String url) {
        return send(HttpRequest.newBuilder(URI.create(url)).GET());
    }

    /**
     * 表单提交，例如 {a=1, b=x y} 发送 a=1&b=x+y
     */
    public static String doPost(String url, Map<String, Object> params) {
        // Keys and values are encoded separately so = and & inside them cannot break the pairs;
        // String.valueOf turns a null value into the text null, and an empty map gives an empty
        // body.
        String form = params.entrySet().stream()
                .map(e -> encode(e.getKey()) + "=" + encode(String.valueOf(e.getValue())))
                .collect(Collectors.joining("&"));
        return send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(form)));
    }

    public static String doJsonPost(String url, Map<String, Object> params) {
        return send(HttpRequest.newBuilder(URI.create(url))
                .header("Content-Type", "application/json; charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(JsonUtil.toJson(params))));
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String send(HttpRequest.Builder request) {
        try {
            // The body is returned whatever the status code, so an error page reaches the caller
            // as text; it is decoded as UTF-8 regardless of the charset the response declares.
            return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so code further up the stack can still
            // see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }
}
