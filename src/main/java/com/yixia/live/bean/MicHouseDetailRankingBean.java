/*
 * Holds one entry of a rotating-mic room ranking, reduced to the member ID and avatar, each with a
 * getter and setter.
 */
package com.yixia.live.bean;

/**
 * 轮麦房排行榜条目
 */
public class MicHouseDetailRankingBean {

    private long memberId;
    private String avatar;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
