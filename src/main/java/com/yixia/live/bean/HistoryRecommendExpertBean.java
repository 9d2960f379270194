/*
 * Extends RecommendExpertBean with a row-type field, a name and a time for each search-page row.
 */
package com.yixia.live.bean;

import tv.garvoza.play.bean.RecommendExpertBean;

/**
 * 搜索页的一行：搜索历史（history_type 4）或推荐的人；history_type 1、3、5 为分组标题等其他行
 */
public class HistoryRecommendExpertBean extends RecommendExpertBean {

    /** 行类型，由搜索页和历史表填入，不来自服务器 */
    public int history_type;
    /**
     * The name and time are plain values with no checks.
     */
    private String name;
    private long time;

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
}
