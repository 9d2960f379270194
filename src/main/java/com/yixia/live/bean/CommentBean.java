/*
 * Holds one comment with its id, the author's id, nickname and avatar, the text and the creation
 * time.
 */
package com.yixia.live.bean;

/**
 * 直播/照片下的评论
 */
public class CommentBean {

    /**
     * The comment's own id, separate from memberid, which identifies the author.
     */
    private long id;
    private long memberid;
    private String nickname;
    private String avatar;
    private String content;
    /**
     * Kept as a raw long with no conversion here.
     */
    private long createtime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
