package com.yixia.zhansha.base.constant;

/**
 * 视频分享框的模式
 */
public class ShareConstants {
    /** 别人的视频 */
    public static final int VIDEO_SHARE = 1;
    /** 自己的视频 */
    public static final int SELF_VIDEO_SHARE = 2;
}
