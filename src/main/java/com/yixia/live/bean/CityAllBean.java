/*
 * Holds one group of cities under a group name, used to build a grouped city list.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 城市分组：sort 分组名
 */
public class CityAllBean {

    private String sort;
    /**
     * Null until set; each entry is a CityBean.
     */
    private List<CityBean> list;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<CityBean> getList() {
        return list;
    }

    public void setList(List<CityBean> list) {
        this.list = list;
    }
}
