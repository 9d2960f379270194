/*
 * Holds the parameters for a Zhima credit identity check: business number, merchant ID, cert info,
 * signature, a params string and a flag, all with plain accessors.
 */
package com.yixia.live.bean;

/**
 * 芝麻认证参数
 */
public class ZhiMaAuthenBean {

    private String biz_no;
    private String merchant_id;
    private String certinfo;
    /**
     * sign and params are kept as opaque strings; this class does not build, verify or encode
     * them.
     */
    private String sign;
    private String params;
    /**
     * flag is a raw int with no meaning fixed in this class.
     */
    private int flag;

    public String getBiz_no() {
        return biz_no;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getCertinfo() {
        return certinfo;
    }

    public void setCertinfo(String certinfo) {
        this.certinfo = certinfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
