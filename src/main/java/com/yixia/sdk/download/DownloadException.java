/*
 * A download failure with a numeric code. DownloadManager uses ERROR_IO for file and connection
 * problems and ERROR_HTTP for a non-2xx response.
 */
package com.yixia.sdk.download;

/**
 * 下载失败的原因。
 */
public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
