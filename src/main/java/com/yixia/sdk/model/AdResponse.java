/*
 * Holds the response's ad list as given; getAds returns null until setAds is called.
 */
package com.yixia.sdk.model;

import com.yixia.sdk.model.item.AdItem;

import java.util.List;

/**
 * 一次广告请求的响应。
 */
public class AdResponse {
    private List<AdItem> ads;

    public List<AdItem> getAds() {
        return ads;
    }

    public void setAds(List<AdItem> ads) {
        this.ads = ads;
    }
}
