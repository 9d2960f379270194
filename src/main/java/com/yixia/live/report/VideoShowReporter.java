package com.yixia.live.report;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 首页视频列表的曝光统计 (ZhanshaReporter under this name: reportPlayTime once a video has stayed
 * on screen for two counts)
 */
public class VideoShowReporter extends ZhanshaReporter {
}
