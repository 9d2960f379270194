/*
 * Phone fields for every send*Sms method of AccountManager. The code's purpose is not stored here;
 * it is chosen by which method is called.
 */
package com.yixia.account.bean;

/**
 * 发送短信验证码的参数
 */
public class YXSmsBean {
    private String phone;
    private String countryCode;
    private int appId;

    public YXSmsBean(String phone, String countryCode, int appId) {
        this.phone = phone;
        this.countryCode = countryCode;
        this.appId = appId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getAppId() {
        return appId;
    }
}
