/*
 * Holds one entry of a fan ranking: the fan's nickname, avatar, group icon, level, score and the
 * anchor's id.
 */
package com.yixia.live.bean;

/**
 * 真爱粉榜条目
 */
public class FindLoveMsgBean {

    private String nickName;
    private String avatar;
    /**
     * Address of a group icon, kept as a string.
     */
    private String groupIcon;
    private int level;
    /**
     * A long, so scores beyond the int range are kept whole.
     */
    private long score;
    /**
     * Kept as a string, unlike the long ids used in other beans.
     */
    private String anchorId;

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

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
