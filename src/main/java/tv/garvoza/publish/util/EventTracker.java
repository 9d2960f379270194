/*
 * Sends named analytics events with a label; track and onEvent do the same thing, and a null
 * context drops the event silently.
 */
package tv.garvoza.publish.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 直播页的统计打点
 */
public class EventTracker {

    public static void track(Context context, String event, String label) {
        onEvent(context, event, label);
    }

    public static void onEvent(Context context, String event, String label) {
        if (context != null) {
            MobclickAgent.onEvent(context, event, label);
        }
    }
}
