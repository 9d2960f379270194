/*
 * Bundles a video's title, path, cover and timestamp, set once in the constructor and only read
 * afterwards.
 */
package com.yixia.videoeditlibrary.bean;

public class VideoInfoBean {

    private String title;
    private String path;
    private String cover;
    /**
     * Boxed Long, so the timestamp may be null; unboxing it without a check would throw.
     */
    private Long timestamp;

    public VideoInfoBean(String title, String path, String cover, Long timestamp){
        this.title = title;
        this.path = path;
        this.cover = cover;
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getCover() {
        return cover;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
