/*
 * Maps the active network to a short name for reports. Not connected is "none", wifi is "wifi",
 * and mobile is split by subtype into 2g, 3g, 4g or "mobile". Any other connected type, or an
 * exception, gives "unknown".
 */
package com.valvivio.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type as the report names it: wifi, 2g, 3g, 4g, mobile, none or unknown.
 */
public class NetworkUtil {

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No ConnectivityManager, no active network or a network not yet connected all give
            // "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    // Mobile subtypes not listed above, e.g. newer ones, fall back to "mobile".
                    default:
                        return "mobile";
                }
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        // Reached for connected types other than wifi and mobile, such as ethernet, and after an
        // exception.
        return "unknown";
    }
}
