package tv.garvoza.play.reflex.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 事件统计（友盟）
 */
public class StatisticsReporter {

    public static void onEvent(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, label);
    }

    public static void report(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void reportEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
