/*
 * One treasure-box task entry: level, start, state, name, comment, diamond subsidy and link, each
 * with a plain getter and setter. Its task fields overlap those of MessageDataBean (levelid,
 * start, state, name, comment, url), but the two are separate types and nothing here converts
 * between them.
 */
package com.yixia.live.bean;

/**
 * 宝箱任务条目
 */
public class TreasureTaskListBean {

    private int levelid;
    private int start;
    /**
     * state is kept as a raw int and is not limited to any set of values here.
     */
    private int state;
    private String name;
    private String comment;
    /**
     * subsidydiamond is an int amount stored as given.
     */
    private int subsidydiamond;
    private String url;

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSubsidydiamond() {
        return subsidydiamond;
    }

    public void setSubsidydiamond(int subsidydiamond) {
        this.subsidydiamond = subsidydiamond;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
