/*
 * Ordered header map for one PUT, copied onto a connection by applyTo; init and clear both empty
 * it.
 */
package com.yixia.upload.s3;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次 PUT 上传的请求头
 */
public class UploadHeaders {
    /**
     * Insertion order decides the order headers are set; putting a name again replaces its value
     * but keeps its original position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void init() {
        headers.clear();
    }

    public void clear() {
        headers.clear();
    }

    public void put(String name, String value) {
        headers.put(name, value);
    }

    public void applyTo(HttpURLConnection connection) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // setRequestProperty replaces any earlier value with the same name and must be called
            // before the connection connects, or it throws IllegalStateException.
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
