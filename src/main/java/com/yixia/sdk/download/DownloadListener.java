/*
 * DownloadManager calls onWaiting on the caller's thread when a task is queued. The other
 * callbacks follow on the worker thread.
 */
package com.yixia.sdk.download;

/**
 * 下载进度回调，在下载线程上调用。
 */
public interface DownloadListener {

    void onStart2();

    void onWaiting();

    void onConnected2(long totalLength, boolean isRanges);

    void onProgress2(long downloadedBytes, long totalBytes, int percent);

    void onCompleted2();

    void onPaused();

    void onCanceled();

    void onFailed2(DownloadException e);
}
