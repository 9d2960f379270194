/*
 * Groups a list of SliderBean entries with a list of VideoBean entries; both are null until set,
 * and the getters return the stored lists themselves.
 */
package com.yixia.live.bean;

import java.util.ArrayList;

import tv.garvoza.play.bean.VideoBean;

public class HomeVideoListBean {
    private ArrayList<SliderBean> sliders;
    private ArrayList<VideoBean> list;

    public ArrayList<SliderBean> getSliders() {
        return sliders;
    }

    public void setSliders(ArrayList<SliderBean> sliders) {
        this.sliders = sliders;
    }

    public ArrayList<VideoBean> getList() {
        return list;
    }

    public void setList(ArrayList<VideoBean> list) {
        this.list = list;
    }
}
