package tv.yixia.share.request.weibo;

/**
 * 绑定微博 (tv.yixia.share.api.weibo.WeiboBindCallback under this package's name)
 */
public abstract class WeiboBindCallback extends tv.yixia.share.api.weibo.WeiboBindCallback {
}
