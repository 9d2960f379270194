/*
 * Keeps per-URL timestamps and byte counts in one SharedPreferences file, with each key formed as
 * a prefix plus the video URL. putDownloadedBytes stamps the load time itself once the downloaded
 * count reaches the stored total.
 */
package com.yixia.sdk.data.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按视频地址记录广告视频的缓存时间、展示时间和下载字节数。
 */
public class AdTimeStore {
    private static final String PREFS = "yixia_sdk_ad_time";
    private static AdTimeStore instance;

    private final SharedPreferences prefs;

    private AdTimeStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AdTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdTimeStore(context);
        }
        return instance;
    }

    /** 缓存完成的时间(ms)，没有时为 0 */
    public Long getLoadTime(String url) {
        return prefs.getLong("load_" + url, 0L);
    }

    public void putLoadTime(String url, long time) {
        prefs.edit().putLong("load_" + url, time).apply();
    }

    /** 最近一次展示的时间(ms)，没有时为 0 */
    public Long getShowTime(String url) {
        return prefs.getLong("show_" + url, 0L);
    }


    public void putTotalBytes(String url, long bytes) {
        prefs.edit().putLong("total_" + url, bytes).apply();
    }

    /**
     * Example: after putTotalBytes(url, 5000), reporting 5000 downloaded bytes records the current
     * time as the load time. Without a stored total the default of -1 never matches, and zero
     * bytes never counts as complete.
     */
    public void putDownloadedBytes(String url, long bytes) {
        prefs.edit().putLong("downloaded_" + url, bytes).apply();
        if (bytes > 0 && bytes == prefs.getLong("total_" + url, -1)) {
            putLoadTime(url, System.currentTimeMillis());
        }
    }
}
