/*
 * Holds an audio message's recording address and length, converted to and from JSON with Gson,
 * which uses the field names as the JSON keys.
 */
package com.yixia.privatechat.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 语音消息内容,存于消息表message列
 */
public class AudioJson {

    /**
     * The field name is the JSON key, so renaming it would stop existing rows from parsing into
     * this field.
     */
    private String recoderURL;

    /**
     * Recording length in whole seconds; 0 when the key is missing.
     */
    private int seconds;

    public String getRecoderURL() {
        return recoderURL;
    }

    public void setRecoderURL(String recoderURL) {
        this.recoderURL = recoderURL;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Null for empty or malformed text.
     */
    public static AudioJson toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys missing from the text leave their fields at their defaults, null or 0.
            return new Gson().fromJson(json, AudioJson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
