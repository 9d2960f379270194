/*
 * Request extras: a user id and free-form extra info.
 */
package com.yixia.sdk.model;

/**
 * 请求广告时附带的用户 id 和扩展信息。
 */
public class ExtendParams {
    /**
     * Both start as empty strings, so the getters return non-null until a setter is handed null.
     */
    private String userId = "";
    private String extraInfo = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
