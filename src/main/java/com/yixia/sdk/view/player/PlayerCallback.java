/*
 * Player event callbacks whose onVideo defaults forward to the core methods: loaded goes to
 * onPrepared, playing to onFirstFrame, complete to onCompletion and error to onError, while
 * onVideoStart does nothing unless overridden.
 */
package com.yixia.sdk.view.player;

/**
 * 广告视频播放的事件。VideoPlayer 以 onVideo* 通知，交给下面对应的方法。
 */
public interface PlayerCallback {

    /** 画面开始显示 */
    void onFirstFrame();

    void onClick();

    void onCompletion();

    /** 视频可以播放了 */
    void onPrepared();

    void onError();

    /** 开始请求播放 */
    default void onVideoStart() {
    }

    default void onVideoLoaded() {
        onPrepared();
    }

    default void onVideoPlaying() {
        onFirstFrame();
    }

    default void onVideoComplete() {
        onCompletion();
    }

    default void onVideoError() {
        onError();
    }
}
