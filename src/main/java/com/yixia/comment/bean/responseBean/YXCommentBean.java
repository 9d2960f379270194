/*
 * Adds the replies nested under reply_list to the base comment fields; the list is null when the
 * JSON has no such key.
 */
package com.yixia.comment.bean.responseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评论及其前几条回复
 */
public class YXCommentBean extends YXCommentBaseBean {

    @SerializedName("reply_list")
    private List<YXCommentBaseBean> yxCommentReplyist;

    public List<YXCommentBaseBean> getYxCommentReplyist() {
        return yxCommentReplyist;
    }

    public void setYxCommentReplyist(List<YXCommentBaseBean> yxCommentReplyist) {
        this.yxCommentReplyist = yxCommentReplyist;
    }
}
