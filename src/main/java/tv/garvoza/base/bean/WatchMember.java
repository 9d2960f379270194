/*
 * Holds one member's id, nickname, avatar, ytypevt, level and diamond count as a plain bean with a
 * getter and setter for each field. It is Serializable, so it can be passed whole wherever Java
 * serialization is used.
 */
package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A member shown among an anchor's guardians or fans group.
 */
public class WatchMember implements Serializable {

    /**
     * Fixed at 1 so that serialized copies stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private long memberid;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int level;
    private long diamond;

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

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }
}
