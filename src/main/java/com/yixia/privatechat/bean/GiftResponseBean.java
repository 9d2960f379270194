/*
 * Extends the generic response bean with one integer, giftVersion, for the gift list.
 */
package com.yixia.privatechat.bean;

import tv.garvoza.base.bean.ResponseDataBean;

/**
 * 私信礼物列表,带礼物版本号
 */
public class GiftResponseBean<T> extends ResponseDataBean<T> {

    private int giftVersion;

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }
}
