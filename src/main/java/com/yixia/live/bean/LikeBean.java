/*
 * Extends LiveBean with who acted on an item: the action's id, the acting user's avatar and
 * nickname, and the comment text and commenter id.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.LiveBean;

/**
 * 收到的赞或评论：谁对哪条直播/照片做了什么
 */
public class LikeBean extends LiveBean {

    /**
     * Its own id field, separate from the fields inherited from LiveBean.
     */
    private long id;
    private String action_avatar;
    private String action_nickname;
    private String comment_content;
    /**
     * A long member id for the commenter; comment_content holds the text.
     */
    private long comment_memberid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAction_avatar() {
        return action_avatar;
    }

    public void setAction_avatar(String action_avatar) {
        this.action_avatar = action_avatar;
    }

    public String getAction_nickname() {
        return action_nickname;
    }

    public void setAction_nickname(String action_nickname) {
        this.action_nickname = action_nickname;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getComment_memberid() {
        return comment_memberid;
    }

    public void setComment_memberid(long comment_memberid) {
        this.comment_memberid = comment_memberid;
    }
}
