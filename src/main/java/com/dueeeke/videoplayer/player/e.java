package com.dueeeke.videoplayer.player;

/**
 * PlayerManager under the short names the app's screens call.
 */
public class e {
    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    /** 当前播放器 */
    public IjkVideoView b() {
        return PlayerManager.getInstance().getCurrentVideoPlayer();
    }

    /** 释放当前播放器 */
    public void c() {
        PlayerManager.getInstance().releaseVideoPlayer();
    }

    /** 当前播放的列表位置 */
    public int d() {
        return PlayerManager.getInstance().getPlayPosition();
    }
}
