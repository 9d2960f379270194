/*
 * Login and register answers are parsed into this type, so they carry the fields of YXAccountBean
 * plus these extra keys. Gson fills all of them by field name.
 */
package com.yixia.account.bean.response;

/**
 * 登录/注册成功后返回的会员信息和令牌
 */
public class YXLoginBean extends YXAccountBean {
    private int type;
    private int checkmobile;
    private int level;
    private String desc;
    private String constellation;

    public int getType() {
        return type;
    }

    public int getCheckmobile() {
        return checkmobile;
    }

    public int getLevel() {
        return level;
    }

    public String getDesc() {
        return desc;
    }

    public String getConstellation() {
        return constellation;
    }
}
