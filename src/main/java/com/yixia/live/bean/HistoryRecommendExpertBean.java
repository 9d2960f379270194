package com.yixia.live.bean;

/**
 * 搜索页的一行：搜索历史（history_type 4）或推荐的人；history_type 1、3、5 为分组标题等其他行
 */
public class HistoryRecommendExpertBean {

    /** 行类型，由搜索页和历史表填入，不来自服务器 */
    public int history_type;
    private String name;
    private long time;
    private long memberid;
    private String nickname;
    private String avatar;
    private String desc;
    private int isfocus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
