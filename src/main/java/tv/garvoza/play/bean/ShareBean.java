/*
 * Holds share text for each target named by its fields: weibo, weixin, weixinCircle, qq and qZone.
 * There is one string per target, each with a getter and setter.
 */
package tv.garvoza.play.bean;

/**
 * 各平台的分享文案
 */
public class ShareBean {

    /**
     * Any of these can be null when no text was supplied for that target, so check before using
     * it.
     */
    private String weibo;
    private String weixin;
    private String weixinCircle;
    private String qq;
    private String qZone;

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeixinCircle() {
        return weixinCircle;
    }

    public void setWeixinCircle(String weixinCircle) {
        this.weixinCircle = weixinCircle;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getqZone() {
        return qZone;
    }

    public void setqZone(String qZone) {
        this.qZone = qZone;
    }
}
