/*
 * Serializable holder for the data of one video share, filled through setters and read by
 * ShareSdkHelper when it sends to a platform. Several setters are aliases that write the same
 * field, so for any of those fields the last call wins, whichever name it used. ShareSdkHelper
 * picks the link from url, fallbackUrl and linkUrl in that order, and the text from shareDesc or
 * title.
 */
package com.yixia.zhansha.share;

import java.io.Serializable;

/**
 * 一次视频分享的数据. 几组类型字段(各平台类型, 来源, 展示方式)服务器只区分一种, 各自的 setter 写入同一个字段
 */
public class ShareData implements Serializable {
    /**
     * A fixed id makes Java serialization compare this number rather than a computed hash, so
     * saved instances still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Written by setIcon, setIconResId and setIconRes alike.
     */
    private int icon;
    /**
     * Written by setImageUrl, setCover and setCoverUrl; QQ and QZone send it as the image, and
     * WeChat uses it when imagePath gives no bitmap.
     */
    private String imageUrl;
    /**
     * Link used only when both url and fallbackUrl are empty.
     */
    private String linkUrl;
    private String title;
    /**
     * Written by both setContent and setContext.
     */
    private String content;
    /**
     * Copied into each ShareResultEvent and, as a string, passed to the Weibo share.
     */
    private long videoId;
    /**
     * Written by every platform type setter as well as setShareType and setContentType.
     */
    private int shareType;
    private int sourceType;
    private int displayType;
    private int mode;
    private String shareHtml;
    private String shareDesc;
    /**
     * Local file decoded as the thumbnail; when empty or missing the share falls back to imageUrl.
     */
    private String imagePath;
    /**
     * First choice of link; fallbackUrl is used only when this is empty.
     */
    private String url;
    private int platform;
    private String fallbackUrl;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Same field as setIcon.
     */
    public void setIconResId(int icon) {
        this.icon = icon;
    }

    public void setIconRes(int icon) {
        this.icon = icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Same field as setImageUrl.
     */
    public void setCover(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCoverUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes content, not a separate field.
     */
    public void setContext(String content) {
        this.content = content;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * This and the following platform setters all write shareType, so setWechatType(1) then
     * setQqType(3) leaves 3.
     */
    public void setWechatType(int shareType) {
        this.shareType = shareType;
    }

    public void setMomentsType(int shareType) {
        this.shareType = shareType;
    }

    public void setQqType(int shareType) {
        this.shareType = shareType;
    }

    public void setQzoneType(int shareType) {
        this.shareType = shareType;
    }

    public void setWeiboType(int shareType) {
        this.shareType = shareType;
    }

    public void setWechatShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setMomentsShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWeiboShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setQqShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setQzoneShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setContentType(int shareType) {
        this.shareType = shareType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Same field as setSourceType.
     */
    public void setFromType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * This and setPlatformType write displayType, like setDisplayType.
     */
    public void setPageType(int displayType) {
        this.displayType = displayType;
    }

    public void setPlatformType(int displayType) {
        this.displayType = displayType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getShareHtml() {
        return shareHtml;
    }

    public void setShareHtml(String shareHtml) {
        this.shareHtml = shareHtml;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }
}
