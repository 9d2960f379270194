package com.yixia.live.stats;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 分享成功后的统计
 */
public class ShareReporter {

    /**
     * @param context  来源页面
     * @param videoId  视频ID
     * @param shareTo  分享去向（微博、微信、朋友圈、qq、qq空间）
     */
    public static void reportShare(String context, String videoId, String shareTo) {
        ZhanshaReporter.reportShare(context, videoId, shareTo);
    }
}
