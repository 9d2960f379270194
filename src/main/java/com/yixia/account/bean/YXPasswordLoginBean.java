/*
 * Set once through a constructor and read by AccountManager.loginByPassword, which sends the
 * captcha pair only when captcha is non-empty.
 */
package com.yixia.account.bean;

/**
 * 手机号加密码登录的参数; 服务器要求图形验证码时带上验证码和它的key
 */
public class YXPasswordLoginBean {
    private int appId;
    private String phone;
    /**
     * A null or empty country code is sent as "86".
     */
    private String countryCode;
    private String password;
    private String captcha;
    private String captchaKey;

    /**
     * Leaves captcha and captchaKey null, so the login sends neither key. Use the six-argument
     * form when a captcha is needed.
     */
    public YXPasswordLoginBean(int appId, String phone, String countryCode, String password) {
        this(appId, phone, countryCode, password, null, null);
    }

    public YXPasswordLoginBean(int appId, String phone, String countryCode, String password,
                               String captcha, String captchaKey) {
        this.appId = appId;
        this.phone = phone;
        this.countryCode = countryCode;
        this.password = password;
        this.captcha = captcha;
        this.captchaKey = captchaKey;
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

    public String getPassword() {
        return password;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
