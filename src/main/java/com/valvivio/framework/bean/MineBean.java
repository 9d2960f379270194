/*
 * Holds the logged-in member's id, access token and noble info as a serializable bean. The
 * accessors are named getId and getAccessToken, while the fields keep the names memberid and
 * accesstoken, and Java serialization goes by the field names.
 */
package com.valvivio.framework.bean;

import java.io.Serializable;

/**
 * 当前登录用户, stored as the member's JSON (memberid, accesstoken ...).
 */
public class MineBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long memberid;
    private String accesstoken;
    private NobleInfoBean nobleInfo;

    public long getId() {
        return memberid;
    }

    public void setId(long id) {
        this.memberid = id;
    }

    public String getAccessToken() {
        return accesstoken;
    }

    public void setAccessToken(String accessToken) {
        this.accesstoken = accessToken;
    }

    public NobleInfoBean getNobleInfo() {
        return nobleInfo;
    }

    public void setNobleInfo(NobleInfoBean nobleInfo) {
        this.nobleInfo = nobleInfo;
    }
}
