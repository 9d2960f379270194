/*
 * Holds a list of nearby streams together with a type value for the whole list.
 */
package com.yixia.live.bean;

import java.util.List;

/**
 * 同城直播/视频列表；type 2 时显示同城提示
 */
public class CityVideoBean {

    /**
     * One value for the whole list, not per item.
     */
    private int type;
    private List<CityLiveBean> list;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<CityLiveBean> getList() {
        return list;
    }

    public void setList(List<CityLiveBean> list) {
        this.list = list;
    }
}
