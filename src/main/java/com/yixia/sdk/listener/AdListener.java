/*
 * Callbacks shared by all ad slots. onAdError forwards to onAdFailed by default, so an implementer
 * needs only the other two methods.
 */
package com.yixia.sdk.listener;

import com.yixia.sdk.model.item.AdItem;

import java.util.List;

/**
 * 所有广告位共有的回调。
 */
public interface AdListener {

    /** 一次请求返回的广告 */
    void onAdLoaded(List<AdItem> items);

    /** 请求或展示失败 */
    void onAdFailed(Throwable error);

    /** SDK 内部的失败通知，交给 onAdFailed */
    default void onAdError(Exception e) {
        onAdFailed(e);
    }
}
