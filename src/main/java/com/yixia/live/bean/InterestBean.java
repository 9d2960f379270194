/*
 * Holds one selectable game: its id, name and icon address.
 */
package com.yixia.live.bean;

/**
 * 可选的兴趣游戏
 */
public class InterestBean {

    /**
     * The id is kept as a string.
     */
    private String gameid;
    private String name;
    private String icon;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
