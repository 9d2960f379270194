/*
 * Holds the profile fields for AccountManager.updateAccountInfo, which sends only those that are
 * set.
 */
package com.yixia.account.bean;

/**
 * 修改资料的参数. gender: 1 男, 2 女; birthday 以秒计
 */
public class YXAccountInfoBean {
    private String nickname;
    /**
     * 0 means unset: updateAccountInfo sends gender only when it is above 0.
     */
    private int gender;
    private String avatar;
    /**
     * 0 means unset. Any other value, negatives included, is sent.
     */
    private long birthday;
    private String constellation;
    /**
     * null leaves desc out, but an empty string is still sent. Nickname, avatar and constellation
     * are left out when empty.
     */
    private String desc;

    /**
     * This form starts every field unset, so the setters pick exactly what is sent.
     */
    public YXAccountInfoBean() {
    }

    public YXAccountInfoBean(String nickname, int gender, String avatar, long birthday,
                             String constellation, String desc) {
        this.nickname = nickname;
        this.gender = gender;
        this.avatar = avatar;
        this.birthday = birthday;
        this.constellation = constellation;
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
