/*
 * Mutable record of one system message: sender nickname and avatar, title, cover, link and
 * creation time, with plain accessors and no checks.
 */
package com.yixia.live.bean;

/**
 * 系统消息
 */
public class SystemMessageBean {

    private String nickname;
    /**
     * The field and its accessors are all spelled avatvar; renaming one without the others breaks
     * the getAvatvar/setAvatvar pairing.
     */
    private String avatvar;
    private String title;
    private String cover;
    private String url;
    /**
     * createtime is a long stored as given, and its unit is not fixed here.
     */
    private long createtime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatvar() {
        return avatvar;
    }

    public void setAvatvar(String avatvar) {
        this.avatvar = avatvar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
