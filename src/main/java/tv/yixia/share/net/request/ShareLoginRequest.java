/*
 * WeiboBindCallback under another name; its start passes its five arguments to bind unchanged and
 * in the same order.
 */
package tv.yixia.share.net.request;

/**
 * 绑定微博账号, data 为绑定后的会员 (tv.yixia.share.api.weibo.WeiboBindCallback, started as start)
 */
public abstract class ShareLoginRequest extends tv.yixia.share.api.weibo.WeiboBindCallback {

    public void start(String memberid, String openid, String token, String refreshToken, String refreshTime) {
        bind(memberid, openid, token, refreshToken, refreshTime);
    }
}
