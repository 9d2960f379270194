package com.yixia.sdk.listener;

/**
 * 原生广告回调：广告数据由 onAdLoaded 交给宿主自行展示。
 */
public interface NativeAdListener extends AdListener {
}
