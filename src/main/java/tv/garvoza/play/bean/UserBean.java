/*
 * Models one viewer in a live room: identity, profile, level data, follow and entry state, noble
 * level, an online value, scid and a score. MsgBean nests it as its bean field, and being
 * Serializable keeps that nesting serializable. When the bean is read with Gson, fields match JSON
 * keys by name, except nobleLevel.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 直播间里的一个观众
 */
public class UserBean implements Serializable {

    /**
     * A long id that reads 0 when absent.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int sex;
    private int level;
    private int ytypevt;
    private String ytypename;
    /**
     * isfocus and inroomtype are int codes, and this class assigns no meaning to their values.
     */
    private int isfocus;
    private int inroomtype;
    /**
     * Filled from the JSON key noble_level, as in MsgBean.
     */
    @SerializedName("noble_level")
    private int nobleLevel;
    /**
     * online is a long whose unit is not fixed here.
     */
    private long online;
    private String scid;
    /**
     * score is the only double field, so it can hold fractions, and exact == comparison on it is
     * unreliable.
     */
    private double score;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getInroomtype() {
        return inroomtype;
    }

    public void setInroomtype(int inroomtype) {
        this.inroomtype = inroomtype;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public long getOnline() {
        return online;
    }

    public void setOnline(long online) {
        this.online = online;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
