/*
 * Holds one room entry with its id, name, icon address and start time, all as strings.
 */
package com.yixia.live.bean;

/**
 * 轮麦直播间入口
 */
public class LooperMikeBean {

    /**
     * The room's id, kept as a string.
     */
    private String scid;
    private String roomName;
    private String roomIcon;
    /**
     * Kept as a string and not parsed into a time here.
     */
    private String startTime;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
