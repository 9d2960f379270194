package com.yixia.sdk.view.player;

/**
 * 广告视频缓存的结果。
 */
public interface PlayerStateListener {

    /** 视频已缓存好，可以播放 */
    void onPlaying();

    /** 缓存失败，广告不再播放 */
    void onStopped();
}
