/*
 * Adds no fields or behavior to UploadRequest; the subclass only gives the finish call its own
 * type.
 */
package com.yixia.upload.model;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

/**
 * 分片都上传完后通知服务器的请求
 */
public class FinishRequest extends UploadRequest {

    public FinishRequest(HttpRequest request, String url, String method, long beginTime, HashMap<String, Object> fields) {
        super(request, url, method, beginTime, fields);
    }
}
