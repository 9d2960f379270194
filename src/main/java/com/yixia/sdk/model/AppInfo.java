/*
 * Serializable bean for one downloadable ad file: its name and url, a numeric status code, a
 * progress value and the text shown for progress.
 */
package com.yixia.sdk.model;

import java.io.Serializable;

/**
 * 一个要下载的广告文件和它的下载状态，随 Intent 传递。
 * status: 0 未开始/已取消，1 等待，3 下载中，4 暂停，5 失败，6 完成，8 已开始。
 */
public class AppInfo implements Serializable {
    /**
     * Every field is a String or an int, so default Java serialization works; a field added here
     * must stay serializable or passing the object along breaks.
     */
    private String name;
    private String url;
    /**
     * Starts at 0 until set, which the class comment lists as not started.
     */
    private int status;
    private int progress;
    /**
     * Stored as given; it is not derived from progress.
     */
    private String progressText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }
}
