/*
 * Holds the default keyword shown in the search box and its type, with a getter and setter for
 * each.
 */
package com.yixia.live.bean;

/**
 * 搜索框默认词；type 为默认搜索的类别（1 到 4）
 */
public class SearchDefaultBean {

    private String keyword;
    /**
     * type is not range-checked here.
     */
    private int type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
