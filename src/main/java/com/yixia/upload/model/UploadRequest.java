/*
 * Mutable record of one call to the upload service, held in public fields; the four-argument
 * constructor leaves fields null, and authToken is never set by either constructor.
 */
package com.yixia.upload.model;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

/**
 * 向上传服务发出的一个请求, 记下地址, 方法, 开始时间和表单字段
 */
public class UploadRequest {
    public HttpRequest request;
    public String url;
    public String method;
    public long beginTime;
    public HashMap<String, Object> fields;
    /** 服务器发给这次上传的授权 */
    public String authToken;

    /**
     * Passes null rather than an empty map, so readers of fields must handle null.
     */
    public UploadRequest(HttpRequest request, String url, String method, long beginTime) {
        this(request, url, method, beginTime, null);
    }

    public UploadRequest(HttpRequest request, String url, String method, long beginTime, HashMap<String, Object> fields) {
        this.request = request;
        this.url = url;
        this.method = method;
        this.beginTime = beginTime;
        // The map is stored by reference, so later changes the caller makes to it show through
        // here.
        this.fields = fields;
    }
}
