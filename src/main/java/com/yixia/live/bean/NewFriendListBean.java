/*
 * Generic page of follower entries: list holds the page, new_list the unread ones and totalPage
 * the page count. T is left open so the same wrapper fits any item type.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 新粉丝分页：new_list 为未读的新粉丝
 */
public class NewFriendListBean<T> {

    private List<T> list;
    /**
     * new_list and list are separate references, and nothing here keeps them in sync or removes
     * entries found in both.
     */
    private List<T> new_list;
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<T> getNew_list() {
        return new_list;
    }

    public void setNew_list(List<T> new_list) {
        this.new_list = new_list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
