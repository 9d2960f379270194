/*
 * Describes one fan group the user has joined: the anchor's identity, group name, score, expiry,
 * status and a default flag, plus a nested level bean. Every field has a plain getter and setter
 * and nothing is validated, so values come back exactly as they were set.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 我加入的粉丝团
 */
public class LoveAnchorItemBean implements Serializable {

    private String anchorId;
    private String nickName;
    private String avatar;
    /**
     * A primitive int, so an unset level reads as 0 rather than null.
     */
    private int anchorLevel;
    private String groupName;
    /**
     * Score and expiry are kept as strings, so callers must parse them before any numeric or date
     * comparison.
     */
    private String groupFansScore;
    private String expireTime;
    /**
     * Status and the default flag are strings too, so compare them with equals, not ==.
     */
    private String status;
    private String isDefault;
    /**
     * Nested level details that stay null until set, so check before reading from them.
     */
    private LoveFansLevelBean levelBean;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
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

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupFansScore() {
        return groupFansScore;
    }

    public void setGroupFansScore(String groupFansScore) {
        this.groupFansScore = groupFansScore;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public LoveFansLevelBean getLevelBean() {
        return levelBean;
    }

    public void setLevelBean(LoveFansLevelBean levelBean) {
        this.levelBean = levelBean;
    }
}
