/*
 * Parameters of both register and resetPassword, which send the same form: appid, phone,
 * country_code, password and the SMS code.
 */
package com.yixia.account.bean;

/**
 * 注册和找回密码的参数
 */
public class YXRegistBean {
    private int appId;
    private String phone;
    private String countryCode;
    private String password;
    /**
     * The SMS code from sendRegisterSms or sendResetPasswordSms.
     */
    private String code;

    public YXRegistBean(int appId, String phone, String countryCode, String password, String code) {
        this.appId = appId;
        this.phone = phone;
        this.countryCode = countryCode;
        this.password = password;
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

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
