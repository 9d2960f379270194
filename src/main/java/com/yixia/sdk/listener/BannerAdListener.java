/*
 * Banner ad callbacks, on top of AdListener, for readiness and for clicks that carry the ad's
 * bounds.
 */
package com.yixia.sdk.listener;

/**
 * 横幅广告回调。
 */
public interface BannerAdListener extends AdListener {

    void onAdReady();

    /** 点击，带广告的位置和大小 */
    void onAdClick(int x, int y, int width, int height);
}
