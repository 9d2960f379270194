/*
 * One banner in a carousel: covers, title, a JSON action string, share info, display order and
 * update time. It implements Serializable, so every object it references must also be serializable
 * for it to be written.
 */
package com.yixia.live.bean;

import java.io.Serializable;
import tv.garvoza.play.bean.ShareBean;

/**
 * 轮播图：封面、标题、点击跳转数据（JSON：t 类型，d 数据，s 分享链接）及分享信息
 */
public class SliderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cover;
    private String smallcover;
    private String title;
    /**
     * data stays a raw JSON string; this class never parses it, so malformed JSON is noticed only
     * by the code that reads it.
     */
    private String data;
    /**
     * If share is non-null and ShareBean is not Serializable, serializing this object throws
     * NotSerializableException.
     */
    private ShareBean share;
    /**
     * displayorder is only stored; sorting banners by it is up to the caller.
     */
    private int displayorder;
    private long updatetime;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSmallcover() {
        return smallcover;
    }

    public void setSmallcover(String smallcover) {
        this.smallcover = smallcover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
