/*
 * Fluent description of a request: get and post fix the method and URL, and each setter stores a
 * value and returns this for chaining. Headers and form fields go into insertion-ordered maps;
 * nothing in this class opens a connection.
 */
package com.yixia.upload.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传接口的一个请求: 方法, 地址, 超时, 请求头和表单字段. 由上传任务执行
 */
public class HttpRequest {

    /**
     * Unchecked wrapper, so callers can throw it without declaring it while keeping the original
     * cause.
     */
    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(Throwable cause) {
            super(cause);
        }
    }

    private final String method;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> form = new LinkedHashMap<>();
    private int connectTimeout;
    private int readTimeout;

    /**
     * Private, so every instance comes from get or post with its method fixed.
     */
    private HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    /**
     * 默认设置: 不使用缓存, 跟随重定向
     */
    public HttpRequest configure() {
        // Calling it again just overwrites the same key.
        headers.put("Cache-Control", "no-cache");
        return this;
    }

    /**
     * 表单请求的编码
     */
    public HttpRequest prepare() {
        headers.put("Accept-Charset", "UTF-8");
        return this;
    }

    /**
     * In milliseconds; it stays 0 if never set, and the same holds for readTimeout.
     */
    public HttpRequest connectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpRequest readTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public HttpRequest contentType(String contentType) {
        // A null content type leaves any earlier value in place.
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        return this;
    }

    public HttpRequest authorization(String value) {
        // Null becomes an empty header value rather than removing the header.
        headers.put("Authorization", value == null ? "" : value);
        return this;
    }

    public HttpRequest form(String name, Object value) {
        // Values are turned into strings with String.valueOf, so 42 becomes 42 and null becomes an
        // empty string; a repeated name overwrites the value but keeps its first position.
        form.put(name, value == null ? "" : String.valueOf(value));
        return this;
    }
}
