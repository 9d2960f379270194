package com.yixia.live.stats;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 列表播放中的视频统计：播放出错、点赞、取消点赞
 */
public class VideoStatsReporter {

    /**
     * Only writes the local stat log for the video; no request is sent.
     */
    public static void reportPlayError(String context, String videoId) {
        ZhanshaReporter.logVideoEvent(context, videoId);
    }

    public static void reportPraise(String context, long videoId) {
        ZhanshaReporter.sendPraise(context, videoId);
    }

    public static void reportCancelPraise(String context, long videoId) {
        ZhanshaReporter.sendCancelPraise(context, videoId);
    }
}
