/*
 * Serializable emoji entry holding a drawable resource id and text, so lists of it can be saved by
 * EmojiStore.
 */
package com.yixia.comment.view.emoji;

import java.io.Serializable;

/**
 * 表情item实体
 */
public class EmojiItem implements Serializable{
    int resId;
    String text;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
