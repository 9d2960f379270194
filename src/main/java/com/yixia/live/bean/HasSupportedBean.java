/*
 * Extends LiveBean with the comment text, comment time and praise time recorded for an item.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.LiveBean;

/**
 * 赞过/评论过的直播或照片，附带评论内容与时间
 */
public class HasSupportedBean extends LiveBean {

    /**
     * The comment text, kept as a plain string.
     */
    private String comment_content;
    /**
     * Both times are raw longs with no unit conversion here.
     */
    private long comment_time;
    private long praise_time;

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getComment_time() {
        return comment_time;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }

    public long getPraise_time() {
        return praise_time;
    }

    public void setPraise_time(long praise_time) {
        this.praise_time = praise_time;
    }
}
