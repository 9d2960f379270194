/*
 * Holds one city's id and name, and is Serializable so it can be put in an Intent or Bundle.
 */
package com.yixia.live.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class CityBean implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is kept as a string, not a number.
     */
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
