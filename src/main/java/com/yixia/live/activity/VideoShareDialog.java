/*
 * Share dialog for another person's video: show hands the video, share data and mode to
 * VideoActionDialog.bindVideo.
 */
package com.yixia.live.activity;

import android.content.Context;

import com.yixia.zhansha.share.ShareData;

import tv.garvoza.play.bean.VideoBean;

/**
 * 别人发布的视频的分享弹窗：分享，以及收藏、点赞、举报
 */
public class VideoShareDialog extends VideoActionDialog {

    /**
     * The theme is passed to the superclass; this class holds no state of its own.
     */
    public VideoShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param mode ShareConstants.VIDEO_SHARE, the same value as ShareDialog.MODE_NORMAL
     */
    public void show(VideoBean video, ShareData shareData, int mode) {
        bindVideo(video, shareData, mode);
    }
}
