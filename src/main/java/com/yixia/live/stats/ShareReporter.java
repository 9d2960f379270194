package com.yixia.live.stats;

import com.yixia.live.helper.ZhanshaReporter;

/**
 * 分享成功后的统计 (ZhanshaReporter under this name: reportShare(context, videoId, shareTo))
 */
public class ShareReporter extends ZhanshaReporter {
}
