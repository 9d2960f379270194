/*
 * Gson maps each /comments/api item onto these fields, with SerializedName covering the snake_case
 * keys. YXCommentBean extends this class to carry nested replies, so one shape serves both
 * comments and replies. Numeric fields missing from the JSON keep 0 and string fields keep null.
 */
package com.yixia.comment.bean.responseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 一条评论或回复 (type 0 评论, 1 回复); JSON names as /comments/api answers them.
 */
public class YXCommentBaseBean {

    private String id;

    /**
     * member_id is parsed as a long, while authorId below is kept as a String.
     */
    @SerializedName("member_id")
    private long memberId;

    @SerializedName("nickname")
    private String nickName;

    private String avatar;

    private String contents;

    @SerializedName("create_time")
    private long createTimeStamp;

    /**
     * Kept as a long so large like totals fit.
     */
    @SerializedName("total_like_count")
    private long totalLikeCount;

    /**
     * 1 已赞
     */
    @SerializedName("is_praise")
    private int isPrase;

    private int type;

    @SerializedName("content_id")
    private String contentId;

    @SerializedName("author_id")
    private String authorId;

    private int sort;

    /**
     * Parsed as an int from reply_count; it is 0 when the key is absent.
     */
    @SerializedName("reply_count")
    private int replyCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public long getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(long totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    /**
     * Only the value 1 reads as liked; 0, a missing key or any other number gives false.
     */
    public boolean isPrase() {
        return isPrase == 1;
    }

    /**
     * Takes the raw int, so only passing 1 makes isPrase report true.
     */
    public void setIsPrase(int isPrase) {
        this.isPrase = isPrase;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
