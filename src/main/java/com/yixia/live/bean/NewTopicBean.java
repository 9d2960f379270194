/*
 * Carries one discovery-page topic: its ID, title and cover, each with a getter and setter.
 */
package com.yixia.live.bean;

/**
 * 发现页话题
 */
public class NewTopicBean {

    /**
     * topic_id is a String, so IDs are compared with equals and are not bounded by a numeric
     * range.
     */
    private String topic_id;
    private String title;
    private String cover;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
