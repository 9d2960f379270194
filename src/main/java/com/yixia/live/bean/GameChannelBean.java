/*
 * Holds one game channel's id, title and cover, and is Serializable so it can be passed in an
 * Intent or Bundle.
 */
package com.yixia.live.bean;

import java.io.Serializable;

/**
 * 游戏频道
 */
public class GameChannelBean implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * An int here, while GameCollectionBean keeps channel_id as a string.
     */
    private int channel_id;
    private String title;
    private String cover;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
