/*
 * Reports how the device is online: "wifi" when the active connected network is Wi-Fi, "mobile"
 * for any other connected type, "none" without a context, connectivity service or connected
 * network.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型: "wifi", "mobile", 没有网络时 "none"
 */
public class NetworkUtils2 {

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any non-Wi-Fi type, such as ethernet, is also reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
