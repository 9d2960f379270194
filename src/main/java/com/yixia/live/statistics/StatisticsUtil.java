/*
 * Two static forwards to ZhanshaReporter: reportStart passes the video id as a string to
 * logVideoEvent, and reportSuccess passes it as a long to sendReport.
 */
package com.yixia.live.statistics;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 举报视频的统计：提交时记本地日志，成功后上报服务器
 */
public class StatisticsUtil {

    public static void reportStart(String context, long videoId) {
        ZhanshaReporter.logVideoEvent(context, String.valueOf(videoId));
    }

    public static void reportSuccess(String context, long videoId) {
        ZhanshaReporter.sendReport(context, videoId);
    }
}
