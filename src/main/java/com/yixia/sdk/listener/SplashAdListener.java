/*
 * Splash ad callbacks for show, dismiss and clicks; implementers only have to write onAdClick,
 * because both defaults are supplied.
 */
package com.yixia.sdk.listener;

/**
 * 开屏广告回调。
 */
public interface SplashAdListener extends AdListener {

    void onAdShow();

    void onAdDismiss();

    /** 点击跳转：type 为跳转类型，data 为跳转数据 */
    void onAdClick(int type, String data, String cover, String extra);

    /** 广告被点击（跳转前） */
    default void onSplashClicked() {
    }

    /** 点击后的跳转目标，交给 onAdClick */
    default void onClickTarget(int targetType, String targetUrl, String targetId, String targetExtra) {
        // The argument order is kept, so targetType becomes type, targetUrl data, targetId cover
        // and targetExtra extra.
        onAdClick(targetType, targetUrl, targetId, targetExtra);
    }
}
