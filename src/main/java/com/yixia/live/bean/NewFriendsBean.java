/*
 * Mutable record of one new follower: member identity, profile text, friendnick, the isfocus flag
 * and action_time. Every field is read and written through plain accessors with no validation.
 */
package com.yixia.live.bean;

/**
 * 新粉丝条目
 */
public class NewFriendsBean {

    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private String friendnick;
    /**
     * isfocus is an int flag, not a boolean, so any integer the caller sets is kept as it is.
     */
    private int isfocus;
    /**
     * action_time is a long timestamp whose unit this class does not fix; convert it where it is
     * displayed.
     */
    private long action_time;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFriendnick() {
        return friendnick;
    }

    public void setFriendnick(String friendnick) {
        this.friendnick = friendnick;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public long getAction_time() {
        return action_time;
    }

    public void setAction_time(long action_time) {
        this.action_time = action_time;
    }
}
