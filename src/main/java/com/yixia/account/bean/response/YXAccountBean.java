/*
 * Filled by Gson from the data of a ResponseBean. Field names match the JSON keys, as there are no
 * annotations, and there are no setters.
 */
package com.yixia.account.bean.response;

/**
 * 账号接口返回的账号信息
 */
public class YXAccountBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private String mobile;
    private String country;
    private int sex;
    private String accesstoken;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountry() {
        return country;
    }

    public int getSex() {
        return sex;
    }

    public String getAccesstoken() {
        return accesstoken;
    }
}
