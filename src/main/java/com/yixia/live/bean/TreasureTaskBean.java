/*
 * Holds a diamond amount, a url and a task list, read and written through plain accessors, plus a
 * toString that prints all three fields.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 夺宝宝箱
 */
public class TreasureTaskBean {
    /**
     * 钻石
     */
    private Long diamond;

    /**
     * url
     */
    private String url;
    /**
     * 任务列表
     */
    private List<TreasureTaskListBean> list;

    /**
     * The accessors for the list field are named getTreasureTaskListBean and
     * setTreasureTaskListBean, not getList and setList.
     */
    public List<TreasureTaskListBean> getTreasureTaskListBean() {
        return this.list;
    }

    public void setTreasureTaskListBean(List<TreasureTaskListBean> list) {
        this.list = list;
    }

    /**
     * diamond is a boxed Long, so this returns null until it is set, and unboxing that null
     * throws.
     */
    public Long getDiamond() {
        return diamond;
    }

    public void setDiamond(Long diamond) {
        this.diamond = diamond;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // StringBuilder.append prints a null field as "null", so toString works on an empty
        // instance.
        final StringBuilder sb = new StringBuilder("TreasureTaskBean{");
        sb.append("diamond=").append(diamond);
        sb.append("url=").append(url);
        sb.append(", treasureTaskListBean=").append(list);
        sb.append('}');
        return sb.toString();
    }
}
