package com.yixia.zhansha.bean;

/**
 * 视频分享信息: 各平台的分享地址和文案
 */
public class VideoShareBean {
    private String weibo;
    private String weixin;
    private String weixinCircle;
    private String qq;
    private String qZone;
    private String share_html;
    private String share_desc;

    public String getWeibo() {
        return weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWeixinCircle() {
        return weixinCircle;
    }

    public String getQq() {
        return qq;
    }

    public String getqZone() {
        return qZone;
    }

    public String getShare_html() {
        return share_html;
    }

    public String getShare_desc() {
        return share_desc;
    }
}
