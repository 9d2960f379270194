/*
 * Upload endpoint, built by appending /upload to the configured server address.
 */
package com.yixia.upload.s3;

import com.valvivio.framework.FrameworkConfig;

/**
 * 上传服务的地址
 */
public class ApiUrls {
    /**
     * Computed once when the class is initialized, so later changes to serverAddress are not seen.
     */
    public static final String BASE_URL = FrameworkConfig.serverAddress + "/upload";
}
