/*
 * Set once in the constructor and read by bindPhone and changePhone. code is the SMS code from
 * sendBindPhoneSms or sendChangePhoneSms.
 */
package com.yixia.account.bean;

/**
 * 绑定或更换手机号的参数
 */
public class YXBindPhoneBean {
    private String phone;
    /**
     * A null or empty value becomes "86" in the request.
     */
    private String countryCode;
    private String code;
    private int appId;

    public YXBindPhoneBean(String phone, String countryCode, String code, int appId) {
        this.phone = phone;
        this.countryCode = countryCode;
        this.code = code;
        this.appId = appId;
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

    public int getAppId() {
        return appId;
    }
}
