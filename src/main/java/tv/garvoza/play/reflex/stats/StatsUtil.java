package tv.garvoza.play.reflex.stats;

import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 事件统计 (StatisticsReporter under this name)
 */
public class StatsUtil extends StatisticsReporter {
}
