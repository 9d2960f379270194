/*
 * Holds one group of live items under a game channel, with the channel's id, name and hot flag.
 */
package com.yixia.live.bean;

import java.util.ArrayList;
import java.util.List;
import tv.garvoza.base.bean.LiveBean;

/**
 * 首页游戏直播分组：频道名、是否热门及该频道的直播
 */
public class GameCollectionBean {

    private String channel_id;
    private String channel_name;
    /**
     * An int flag; which values mean hot is not set here.
     */
    private int is_hot;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<LiveBean> list;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public ArrayList<LiveBean> getList() {
        return list;
    }

    public void setList(ArrayList<LiveBean> list) {
        this.list = list;
    }
}
