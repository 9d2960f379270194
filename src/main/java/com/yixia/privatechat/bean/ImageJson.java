/*
 * Holds an image message's full and thumbnail URLs and its width and height, converted to and from
 * JSON with Gson. Field names are the JSON keys, so renaming a field changes the stored format.
 */
package com.yixia.privatechat.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 图片消息内容,存于消息表message列
 */
public class ImageJson {

    private String imageUrl;

    private String thumbImageUrl;

    /**
     * Width and height travel with the URLs and are 0 when the text lacks them.
     */
    private int width;

    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String toJson() {
        // Gson leaves null fields out by default, so an image with no thumbnail URL gets no
        // thumbImageUrl key.
        return new Gson().toJson(this);
    }

    /**
     * Null for empty or malformed text.
     */
    public static ImageJson toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Keys missing from the text leave their fields at their defaults, null or 0.
            return new Gson().fromJson(json, ImageJson.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
