/*
 * Mutable record of one private-live ticket purchase, with plain accessors for the buyer, the time
 * and the price.
 */
package com.yixia.live.bean;

/**
 * 一条私密直播门票收入：买票的人、时间（秒）与价格（金币）
 */
public class PrivateLiveTicketRecordBean {

    private long memberid;
    private String nickname;
    private String avatar;
    /**
     * createtime is in seconds, so multiply it by 1000 before handing it to java.util.Date or
     * other millisecond-based APIs.
     */
    private long createtime;
    /**
     * price is an int number of coins, stored unchanged.
     */
    private int price;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
