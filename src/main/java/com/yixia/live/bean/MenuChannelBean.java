/*
 * Plain data holder for one anchor listed under a channel, with a getter and setter per field and
 * no checks, so fields never set stay 0 or null.
 */
package com.yixia.live.bean;

/**
 * 频道主播
 */
public class MenuChannelBean {

    /**
     * memberid is a long, so IDs beyond the int range fit; keep it as a long when comparing or
     * passing it on.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int ytypevt;
    /**
     * live_status is a raw int; this class gives its values no meaning and accepts any int.
     */
    private int live_status;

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

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }
}
