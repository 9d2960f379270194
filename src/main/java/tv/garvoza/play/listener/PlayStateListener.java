/*
 * Player callbacks for position updates and for changes between the four PlayState values.
 */
package tv.garvoza.play.listener;

/**
 * 播放状态
 */
public interface PlayStateListener {

    /**
     * 播放器状态
     */
    enum PlayState {
        /** 正常播放 */
        NORMAL,
        /** 缓冲中 */
        BUFFERING,
        /** 播放完成 */
        COMPLETED,
        /** 出错 */
        ERROR
    }

    /**
     * Reports the current position together with the total duration.
     */
    void onProgress(int currentPosition, int duration);

    void onStateChanged(PlayState state);
}
