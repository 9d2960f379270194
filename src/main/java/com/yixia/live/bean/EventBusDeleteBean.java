package com.yixia.live.bean;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;

/**
 * 删除了一条直播/照片的事件：count 为删除后剩余条数，type 为 delete_live_video 或 delete_live_photo
 */
public class EventBusDeleteBean {

    private int count;
    private String type;
    private LiveBean liveBean;

    public EventBusDeleteBean(int count, String type, LiveBean liveBean) {
        this.count = count;
        this.type = type;
        this.liveBean = liveBean;
    }

    /**
     * data is the list left after the delete; only its size is kept.
     */
    public EventBusDeleteBean(List data, String type, LiveBean liveBean) {
        this(data == null ? 0 : data.size(), type, liveBean);
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }
}
