/*
 * Extends MemberBean with a medal count, a recruiting text and one live item for the profile page.
 */
package com.yixia.live.bean;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

/**
 * 个人主页用的用户信息：基本信息加勋章数、招商信息
 */
public class MemberExpandBean extends MemberBean {

    /**
     * Plain int with no checks.
     */
    private int medal_number;
    /**
     * Kept as a plain string.
     */
    private String commerce_recruit;
    /**
     * A LiveBean held as a field, separate from the MemberBean fields this object inherits.
     */
    private LiveBean live;

    public int getMedal_number() {
        return medal_number;
    }

    public void setMedal_number(int medal_number) {
        this.medal_number = medal_number;
    }

    public String getCommerce_recruit() {
        return commerce_recruit;
    }

    public void setCommerce_recruit(String commerce_recruit) {
        this.commerce_recruit = commerce_recruit;
    }

    public LiveBean getLive() {
        return live;
    }

    public void setLive(LiveBean live) {
        this.live = live;
    }
}
