/*
 * Settings passed to DownloadManager.init. maxTasks sizes its thread pool, is treated as at least
 * one, and defaults to two.
 */
package com.yixia.sdk.download;

/**
 * 下载器配置：同时下载的任务数和每个任务的线程数。
 */
public class DownloadConfig {
    private int maxTasks = 2;
    private int maxThreads = 1;

    public int getMaxTasks() {
        return maxTasks;
    }

    public void setMaxTasks(int maxTasks) {
        this.maxTasks = maxTasks;
    }

    public int getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }
}
