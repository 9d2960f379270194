package tv.garvoza.play.reflex.stats;

import android.content.Context;

import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 事件统计
 */
public class StatsUtil {

    public static void onEvent(Context context, String eventId, String label) {
        StatisticsReporter.onEvent(context, eventId, label);
    }
}
