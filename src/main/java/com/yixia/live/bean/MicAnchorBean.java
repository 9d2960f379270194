/*
 * Holds one anchor in a rotating-mic queue: identity and display fields, level, ytypevt, a focus
 * flag, a status string and the remaining duration, each behind a plain getter and setter. No
 * field is checked or derived, so unset values stay 0 or null.
 */
package com.yixia.live.bean;

/**
 * 轮麦主播
 */
public class MicAnchorBean {

    private long memberId;
    private String nickName;
    private String avatar;
    private int level;
    private int ytypevt;
    private int focus;
    /**
     * status is a String here, unlike the int status of the page wrapper that carries these
     * entries, so compare it with equals rather than ==.
     */
    private String status;
    /**
     * remainDuration is a long with no unit fixed by this class and is stored exactly as set.
     */
    private long remainDuration;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRemainDuration() {
        return remainDuration;
    }

    public void setRemainDuration(long remainDuration) {
        this.remainDuration = remainDuration;
    }
}
