/*
 * Describes one recommended expert for display: id, nickname, avatar, description, level, ytypevt,
 * fan and praise totals, and a follow state. All fields have plain getters and setters. The class
 * is Serializable, so a whole instance can be passed wherever Java serialization is used.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 推荐达人
 */
public class RecommendExpertBean implements Serializable {

    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int level;
    private int ytypevt;
    /**
     * The fan and praise totals are longs, so large counts fit, and both read 0 when unset.
     */
    private long fanstotal;
    private long praises;
    /**
     * isfocus is an int rather than a boolean, so the meaning of its values lies outside this
     * class.
     */
    private int isfocus;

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

    public long getFanstotal() {
        return fanstotal;
    }

    public void setFanstotal(long fanstotal) {
        this.fanstotal = fanstotal;
    }

    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
