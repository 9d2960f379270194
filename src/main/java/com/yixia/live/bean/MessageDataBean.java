/*
 * One mutable row shared by the message list and the treasure-task list. Because both kinds use
 * this one class, a row fills only the fields its screen needs, and the rest keep their defaults
 * of 0 or null. Every field has a plain getter and setter with no checks.
 */
package com.yixia.live.bean;

/**
 * 消息页/宝箱任务页的一行：message_type 为行序号，count 为未读数；宝箱任务另带等级、状态（0 未达成，1 可领取，2 已领取）、奖励钻石等
 */
public class MessageDataBean {

    private int message_type;
    private int count;
    /**
     * The fields from levelid onward carry the treasure-task extras; a plain message row can leave
     * them unset.
     */
    private int levelid;
    private int count_number;
    /**
     * state is stored as given; a value outside 0 to 2 is not rejected here.
     */
    private int state;
    private String name;
    private String comment;
    private int start;
    private String url;

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public int getCount_number() {
        return count_number;
    }

    public void setCount_number(int count_number) {
        this.count_number = count_number;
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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
