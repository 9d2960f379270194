/*
 * Wraps a list of InterestBean entries; the list stays null until set.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 兴趣游戏列表
 */
public class InterestListBean {

    private List<InterestBean> list;

    public List<InterestBean> getList() {
        return list;
    }

    public void setList(List<InterestBean> list) {
        this.list = list;
    }
}
