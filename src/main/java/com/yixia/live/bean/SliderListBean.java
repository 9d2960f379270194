/*
 * Holds an ArrayList of SliderBean; the setter keeps the caller's list, not a copy.
 */
package com.yixia.live.bean;

import java.util.ArrayList;

public class SliderListBean {
    private ArrayList<SliderBean> list;

    public ArrayList<SliderBean> getList() {
        return this.list;
    }

    public void setList(ArrayList<SliderBean> list) {
        this.list = list;
    }
}
