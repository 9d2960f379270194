/*
 * Mutable record of one user in search results or admin lists: identity, profile text, fan count,
 * praise count, level, ytypevt, iscontrol and sex. All fields go through plain accessors with no
 * validation.
 */
package com.yixia.live.bean;

/**
 * 搜索到的用户（也用于管理员列表）
 */
public class SearchBean {

    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    /**
     * fanstotal is an int while praises is a long, so the praise count can pass the int limit of
     * 2147483647 without overflowing here.
     */
    private int fanstotal;
    private long praises;
    private int level;
    private int ytypevt;
    /**
     * iscontrol and sex are raw ints; this class gives their values no meaning and accepts any
     * int.
     */
    private int iscontrol;
    private int sex;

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

    public int getFanstotal() {
        return fanstotal;
    }

    public void setFanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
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

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
