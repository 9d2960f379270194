package tv.garvoza.play.reflex.tracking;

import android.content.Context;

import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 事件统计
 */
public class TrackingHelper {

    public static void onEvent(Context context, String eventId, String label) {
        StatisticsReporter.onEvent(context, eventId, label);
    }
}
