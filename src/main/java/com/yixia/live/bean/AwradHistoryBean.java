/*
 * Holds one page of award-history records together with the total number of pages.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 任务奖励记录分页
 */
public class AwradHistoryBean {

    private List<AwardHistoryChildBean> list;
    /**
     * Plain int; nothing here checks it against the list size.
     */
    private int totalPage;

    public List<AwardHistoryChildBean> getList() {
        return list;
    }

    public void setList(List<AwardHistoryChildBean> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
