/*
 * Outcome of one PUT: the constructor fixes url, method and start time, while the code, body and
 * etag are public fields that are filled in later.
 */
package com.yixia.upload.model;

import java.util.HashMap;

/**
 * 一次 PUT 上传的结果
 */
public class UploadResult {
    public String url;
    public String method;
    public long beginTime;
    /**
     * 0 until assigned, which is not a valid HTTP status.
     */
    public int httpCode;
    public String httpBody;
    public String etag;
    /**
     * Stored by reference when set.
     */
    private HashMap<String, String> params;

    public UploadResult(String url, String method, long beginTime) {
        this.url = url;
        this.method = method;
        this.beginTime = beginTime;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
