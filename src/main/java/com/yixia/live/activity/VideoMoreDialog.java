/*
 * Own-video "more" dialog: show hands the video, share data and mode to
 * VideoOptionsDialog.shareVideo.
 */
package com.yixia.live.activity;

import android.content.Context;

import com.yixia.zhansha.share.ShareData;

import tv.garvoza.play.bean.VideoBean;

/**
 * 自己发布的视频的“更多”弹窗：分享，以及编辑标题、保存、删除
 */
public class VideoMoreDialog extends VideoOptionsDialog {

    /**
     * The theme is passed to the superclass; this class holds no state of its own.
     */
    public VideoMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * @param mode ShareConstants.SELF_VIDEO_SHARE, the same value as ShareDialog.MODE_OWN
     */
    public void show(VideoBean video, ShareData shareData, int mode) {
        shareVideo(video, shareData, mode);
    }
}
