/*
 * Gson maps the answer to a posted comment onto these fields; SerializedName renames only the time
 * and display keys.
 */
package com.yixia.comment.bean.responseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 添加评论后服务端返回的评论id和时间
 */
public class YXAddCommentReponseBean {

    private String id;

    @SerializedName("create_time")
    private long createTimeStamp;

    /**
     * "1": 评论无需审核,立即显示
     */
    @SerializedName("show_immediately")
    private String showImmediately;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    /**
     * Returns the raw string, so callers compare it with "1" rather than test a boolean; it is
     * null when the key is absent.
     */
    public String isShowImmediately() {
        return showImmediately;
    }
}
