/*
 * Extends LiveBean with a followed user's fan count, subscription flag, play time, pictures and
 * one nested live item.
 */
package com.yixia.live.bean;

import java.util.List;
import tv.garvoza.base.bean.LiveBean;

/**
 * 关注列表条目：关注的人及其最近的直播/视频
 */
public class FollowBean extends LiveBean {

    private int fanstotal;
    private int subscribed;
    private long play_time;
    /**
     * Each picture is a full LiveBean; null until set.
     */
    private List<LiveBean> pictures;
    /**
     * A separate LiveBean nested inside this one, not the fields this object inherits.
     */
    private LiveBean live;
    /**
     * Plain int with no checks.
     */
    private int prevue_id;

    public int getFanstotal() {
        return fanstotal;
    }

    public void setFanstotal(int fanstotal) {
        this.fanstotal = fanstotal;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public long getPlay_time() {
        return play_time;
    }

    public void setPlay_time(long play_time) {
        this.play_time = play_time;
    }

    public List<LiveBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<LiveBean> pictures) {
        this.pictures = pictures;
    }

    public LiveBean getLive() {
        return live;
    }

    public void setLive(LiveBean live) {
        this.live = live;
    }

    public int getPrevue_id() {
        return prevue_id;
    }

    public void setPrevue_id(int prevue_id) {
        this.prevue_id = prevue_id;
    }
}
