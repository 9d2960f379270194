package tv.garvoza.base.bean;

import tv.garvoza.play.bean.ShareBean;

/**
 * What to share for a live or replay: a title, the text for each share channel and the link
 * (with ShareBean's text for each platform).
 */
public class LiveShareBean extends ShareBean {

    private static final long serialVersionUID = 1L;

    private String title;
    private String weiboContent;
    private String weiXinFriendContent;
    private String weiXinCircleContent;
    private String QQContent;
    private String QZoneContent;
    private String targetUrl;
    private String imageUrl;

    public LiveShareBean() {
    }

    public LiveShareBean(String title, String weiboContent, String weiXinFriendContent, String weiXinCircleContent, String QQContent, String QZoneContent, String targetUrl, String imageUrl) {
        this.title = title;
        this.weiboContent = weiboContent;
        this.weiXinFriendContent = weiXinFriendContent;
        this.weiXinCircleContent = weiXinCircleContent;
        this.QQContent = QQContent;
        this.QZoneContent = QZoneContent;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getWeiXinFriendContent() {
        return weiXinFriendContent;
    }

    public void setWeiXinFriendContent(String weiXinFriendContent) {
        this.weiXinFriendContent = weiXinFriendContent;
    }

    public String getWeiXinCircleContent() {
        return weiXinCircleContent;
    }

    public void setWeiXinCircleContent(String weiXinCircleContent) {
        this.weiXinCircleContent = weiXinCircleContent;
    }

    public String getQQContent() {
        return QQContent;
    }

    public void setQQContent(String QQContent) {
        this.QQContent = QQContent;
    }

    public String getQZoneContent() {
        return QZoneContent;
    }

    public void setQZoneContent(String QZoneContent) {
        this.QZoneContent = QZoneContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
