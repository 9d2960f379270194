package tv.garvoza.play.reflex.stat;

import tv.garvoza.play.reflex.analytics.StatisticsReporter;

/**
 * 事件统计 (StatisticsReporter under this name)
 */
public class StatReporter extends StatisticsReporter {
}
