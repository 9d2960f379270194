/*
 * The last message's read state, send state, type and display text, converted to and from JSON
 * with Gson for the conversation list. Field names are the JSON keys, so renaming one changes the
 * stored format.
 */
package com.yixia.privatechat.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 会话列表里最后一条消息的摘要,存于关系表lastdisplaytext列
 */
public class MsgJson {

    /**
     * These three status fields mirror the same-named MsgBean fields, copied into the summary so
     * the list needn't read the message table.
     */
    private int readstatus;

    private int sendstatus;

    private int messagetype;

    private String lastdisplaytext;

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getLastdisplaytext() {
        return lastdisplaytext;
    }

    public void setLastdisplaytext(String lastdisplaytext) {
        this.lastdisplaytext = lastdisplaytext;
    }

    public String toJson() {
        // The output is what gets stored; toBean reverses it, and null fields are left out by
        // default.
        return new Gson().toJson(this);
    }

    /**
     * Null for empty or malformed text.
     */
    public static MsgJson toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys missing from the text leave their fields at their defaults, null or 0.
            return new Gson().fromJson(json, MsgJson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
