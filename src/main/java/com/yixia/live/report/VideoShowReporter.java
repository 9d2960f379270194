package com.yixia.live.report;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 首页视频列表的曝光统计
 */
public class VideoShowReporter {

    /**
     * Called once a video has stayed on screen for two counts.
     */
    public static void reportPlayTime(String context, long videoId) {
        ZhanshaReporter.reportPlayTime(context, videoId);
    }
}
