/*
 * Holds the data for one anchor-rank entry on the discover page, filled and read only through
 * plain getters and setters.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 发现页主播榜入口
 */
public class AnchorBean {

    /**
     * Plain int with no checks; which values are used is not set here.
     */
    private int type;
    private String title;
    private String subtitle;
    /**
     * Address of the rank page, kept as a string and not checked.
     */
    private String rankUrl;
    /**
     * A list of avatar addresses; it stays null until set.
     */
    private List<String> avatar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public void setAvatar(List<String> avatar) {
        this.avatar = avatar;
    }
}
