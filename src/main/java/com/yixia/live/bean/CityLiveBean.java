/*
 * Adds a distance, kept as a string, to the fields inherited from LiveBean.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.LiveBean;

/**
 * 同城列表条目：直播信息加距离
 */
public class CityLiveBean extends LiveBean {

    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
