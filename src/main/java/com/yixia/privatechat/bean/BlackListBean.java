package com.yixia.privatechat.bean;

/**
 * 黑名单里的一个用户
 */
public class BlackListBean {

    private long memberid;

    private String nickname;

    private String avatar;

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
}
