/*
 * Sends one labelled gift event to the Umeng analytics SDK and logs a warning instead of throwing
 * if the call fails.
 */
package com.valvivio.gift.stats;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/**
 * Gift events go to the analytics SDK.
 */
public class GiftStatistics {

    private static final String TAG = "GiftStatistics";

    public static void recordEvent(Context context, String eventId, String label) {
        try {
            MobclickAgent.onEvent(context, eventId, label);
        } catch (Exception e) {
            Log.w(TAG, "record " + eventId + " failed", e);
        }
    }
}
