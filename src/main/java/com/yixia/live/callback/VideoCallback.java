package com.yixia.live.callback;

import tv.garvoza.play.bean.VideoBean;

/**
 * Notified when a video item is chosen or a page changes.
 */
public interface VideoCallback {

    void onVideoSelected(int position, VideoBean videoBean);

    void onPageSelected(int page);

    /** The player of videoBean changed to playState; listeners that follow playback override it. */
    default void onPlayStateChanged(int playState, VideoBean videoBean) {
    }
}
