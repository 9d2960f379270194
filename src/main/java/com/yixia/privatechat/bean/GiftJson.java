/*
 * Holds a gift message's id, icon, count, name and text, converted to and from JSON with Gson.
 * Field names are the JSON keys, so renaming a field changes the stored format.
 */
package com.yixia.privatechat.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 礼物消息内容,存于消息表message列
 */
public class GiftJson {

    private int giftId;

    private String giftIcon;

    /**
     * How many of the gift were sent; 0 when the key is missing.
     */
    private int giftNumber;

    private String giftName;

    private String msg;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(int giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson() {
        // Gson leaves null fields out of the output by default, so an unset icon or name produces
        // no key at all.
        return new Gson().toJson(this);
    }

    /**
     * Null for empty or malformed text.
     */
    public static GiftJson toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys missing from the text leave their fields at their defaults, null or 0.
            return new Gson().fromJson(json, GiftJson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
