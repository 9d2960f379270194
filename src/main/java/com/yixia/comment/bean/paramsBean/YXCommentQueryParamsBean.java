/*
 * Request parameters for a list query: the id whose comments or replies are fetched, plus a
 * member-info flag.
 */
package com.yixia.comment.bean.paramsBean;

/**
 * 评论列表/回复列表查询入参
 */
public class YXCommentQueryParamsBean {

    private String id;

    /**
     * Defaults to true, so member info is requested unless it is cleared.
     */
    private boolean memberInfo = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(boolean memberInfo) {
        this.memberInfo = memberInfo;
    }
}
