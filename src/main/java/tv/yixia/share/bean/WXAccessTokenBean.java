/*
 * Holds a token reply's fields under snake-case names; only the access token, openid and unionid
 * can be read through getters.
 */
package tv.yixia.share.bean;

/**
 * 微信用授权码换来的令牌
 */
public class WXAccessTokenBean {
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
