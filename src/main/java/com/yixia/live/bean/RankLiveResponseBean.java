/*
 * Extends ResponseDataBean typed to LiveBean and adds a list of SliderBean entries, which stays
 * null until setSliders runs.
 */
package com.yixia.live.bean;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;

public class RankLiveResponseBean extends ResponseDataBean<LiveBean> {
    private List<SliderBean> sliders;

    public List<SliderBean> getSliders() {
        return sliders;
    }

    public void setSliders(List<SliderBean> sliders) {
        this.sliders = sliders;
    }
}
