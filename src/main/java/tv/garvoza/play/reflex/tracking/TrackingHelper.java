package tv.garvoza.play.reflex.tracking;

import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 事件统计 (StatisticsReporter under this name)
 */
public class TrackingHelper extends StatisticsReporter {
}
