/*
 * Ids and token from a third-party sign-in. The platform is picked by which social login method is
 * called, and empty fields are left out of the form.
 */
package com.yixia.account.bean;

/**
 * 第三方授权后登录的参数
 */
public class YXSocialBean {
    private String openId;
    private String unionId;
    private String accessToken;

    public YXSocialBean(String openId, String unionId, String accessToken) {
        this.openId = openId;
        this.unionId = unionId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
