/*
 * One topic: ID, name, tag, cover, live count and share link, all strings except live_total. It is
 * Serializable with a fixed serialVersionUID, so stored instances stay readable after compatible
 * changes.
 */
package com.yixia.live.bean;

import java.io.Serializable;

/**
 * 话题
 */
public class TopticBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * topicid is a String like NewTopicBean.topic_id, but the two classes are unrelated types and
     * nothing here converts one into the other.
     */
    private String topicid;
    private String topic;
    private String tag;
    private String cover;
    /**
     * live_total is an int that this class never updates; it keeps whatever value was set.
     */
    private int live_total;
    private String share_link;

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getLive_total() {
        return live_total;
    }

    public void setLive_total(int live_total) {
        this.live_total = live_total;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }
}
