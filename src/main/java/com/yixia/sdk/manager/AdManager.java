/*
 * Lazily created singleton for ad requests; request posts its answer to the main looper, so the
 * callback always arrives on a later main-thread message, even when request itself is called on
 * the main thread.
 */
package com.yixia.sdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.yixia.sdk.model.AdSize;

/**
 * 广告请求入口。广告投放服务不在本工程内，请求一律回答“无广告”。
 */
public class AdManager {

    public enum AdType {
        SPLASH, BANNER, VIDEO, LIVE, NATIVE
    }

    /** 没有可投放的广告 */
    public static final int ERROR_NO_AD = 204;

    private static AdManager instance;
    /**
     * Bound to the main looper so the callback lands on the UI thread whatever thread calls
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdManager() {
    }

    /**
     * Synchronized so two threads racing on first use cannot each build their own instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 请求 slotId 栏位的广告，结果在主线程回调。
     */
    public void request(final AdRequestCallback callback, final String slotId, AdSize adSize, int contentType,
                        String redTargetParams, String ext, String culture) {
        // With no callback there is nobody to answer, so nothing is posted.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The slotId passed in is handed back unchanged, which lets one callback tell its
                // slots apart.
                callback.onError(slotId, ERROR_NO_AD);
            }
        });
    }
}
