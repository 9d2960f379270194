/*
 * Describes one paid course card: title, host nickname and avatar, buyer count, price, purchase
 * state, cover, start time and two links. All fields are read and written through plain accessors
 * with no checks, so a card can hold any combination of values.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.CoverBean;

/**
 * 付费课程卡片；buyStatus 1 已购买
 */
public class PayLiveCourseInfo {

    private String title;
    private String nickName;
    private String avatar;
    private int buyNumber;
    /**
     * price is a long with no unit fixed in this class, so scale or format it where it is shown.
     */
    private long price;
    private int buyStatus;
    /**
     * coverBean is a CoverBean object, not a URL string like avatar, and it stays null until set.
     */
    private CoverBean coverBean;
    /**
     * startTime is kept as a String, so no parsing or time-zone handling happens here.
     */
    private String startTime;
    /**
     * moreUrl and targetUrl are two separate links; this class sets no rule about which one a tap
     * uses.
     */
    private String moreUrl;
    private String targetUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public CoverBean getCoverBean() {
        return coverBean;
    }

    public void setCoverBean(CoverBean coverBean) {
        this.coverBean = coverBean;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
