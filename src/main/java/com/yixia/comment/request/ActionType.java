/*
 * Maps each counting action to the string code that the count request classes send as their api_id
 * sensitive parameter.
 */
package com.yixia.comment.request;

/**
 * 计数类型
 */
enum ActionType {
    /**
     * 点赞
     */
    PRAISE("32"),
    /**
     * 点踩
     */
    TREAD("22"),
    /**
     * 关注
     */
    COLLECT("50"),
    /**
     * 历史
     */
    HISTORY("40");
    public String value;

    ActionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
