/*
 * One home-page channel: ID, name, two icon sizes and an optional city with its ID. It implements
 * Serializable so instances can go through Java serialization.
 */
package com.yixia.live.bean;

import java.io.Serializable;

/**
 * 首页频道
 */
public class SectionBean implements Serializable {

    /**
     * A fixed serialVersionUID lets instances serialized before a compatible field change still
     * deserialize; changing it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int channelid;
    private String name;
    /**
     * icon2x and icon3x are two separate URLs; choosing one for the screen density is left to the
     * caller.
     */
    private String icon2x;
    private String icon3x;
    private String city;
    private int cityid;

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon2x() {
        return icon2x;
    }

    public void setIcon2x(String icon2x) {
        this.icon2x = icon2x;
    }

    public String getIcon3x() {
        return icon3x;
    }

    public void setIcon3x(String icon3x) {
        this.icon3x = icon3x;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }
}
