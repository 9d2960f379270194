/*
 * UploadRequest that also carries an uploadId, set at construction, plus host and path fields that
 * stay null until assigned.
 */
package com.yixia.upload.model;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

/**
 * 取分片上传地址的请求; 答复后填入 host, path 和 uploadId
 */
public class BlockRequest extends UploadRequest {
    public String uploadId;
    public String host;
    public String path;

    public BlockRequest(HttpRequest request, String url, String method, long beginTime,
                        HashMap<String, Object> fields, String uploadId) {
        super(request, url, method, beginTime, fields);
        this.uploadId = uploadId;
    }
}
