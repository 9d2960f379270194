/*
 * Holds the result of an identity check, with a flag and two identifiers kept as plain strings.
 */
package com.yixia.live.bean;

/**
 * 芝麻认证结果校验：flag 1 需继续认证，2 认证成功
 */
public class AuthenVerifyBean {

    private int flag;
    /**
     * Field and accessor names keep the underscores, as in getBiz_no.
     */
    private String biz_no;
    private String merchant_id;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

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
}
