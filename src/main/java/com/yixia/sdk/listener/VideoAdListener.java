/*
 * Video pre-roll ad callbacks on top of AdListener: preparation, playback end, closing, a click
 * and the click's target fields.
 */
package com.yixia.sdk.listener;

/**
 * 视频贴片广告回调。
 */
public interface VideoAdListener extends AdListener {

    void onAdPrepared();

    /** 广告播放完成 */
    void onAdPlay();

    void onAdClose();

    void onClicked();

    void onClickTarget(int targetType, String targetUrl, String targetId, String targetExtra);
}
