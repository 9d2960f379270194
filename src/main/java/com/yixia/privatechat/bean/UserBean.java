/*
 * Holds one chat partner's data as plain mutable fields with a getter and a setter each. Nothing
 * here checks or converts values, so an object that was never filled carries 0 for the numbers and
 * null for the strings.
 */
package com.yixia.privatechat.bean;

/**
 * 私信里的一个用户(yx_member)
 */
public class UserBean {

    /**
     * userID is a long, while relationShip, vip and level are plain ints whose meaning comes from
     * whoever fills them.
     */
    private long userID;

    private String userName;

    private String userHeadUrl;

    private int relationShip;

    private int vip;

    private int level;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
