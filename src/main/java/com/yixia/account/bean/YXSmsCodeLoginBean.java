/*
 * Read by AccountManager.loginBySmsCode, which sends the phone fields plus code. An empty country
 * code goes out as "86".
 */
package com.yixia.account.bean;

/**
 * 短信验证码登录的参数
 */
public class YXSmsCodeLoginBean {
    private int appId;
    private String phone;
    private String countryCode;
    /**
     * The code obtained through sendSmsCode.
     */
    private String code;

    public YXSmsCodeLoginBean(int appId, String phone, String countryCode, String code) {
        this.appId = appId;
        this.phone = phone;
        this.countryCode = countryCode;
        this.code = code;
    }

    public int getAppId() {
        return appId;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCode() {
        return code;
    }
}
