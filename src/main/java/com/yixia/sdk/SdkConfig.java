/*
 * Process-wide holder for the ad SDK's application id and Context. Both are null until init runs,
 * and ImageLoader fails its loads with an IOException in that case.
 */
package com.yixia.sdk;

import android.content.Context;

/**
 * 广告 SDK 的全局配置：应用 id 和 Context。
 */
public class SdkConfig {
    private static SdkConfig instance;

    private Context context;
    private String appId;

    private SdkConfig() {
    }

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public static void init(Context context, String appId) {
        SdkConfig config = getInstance();
        // Storing the application context keeps no activity alive through this singleton.
        config.context = context.getApplicationContext();
        config.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }
}
