/*
 * Operations a controller calls on a player: playback, position, duration and buffer queries,
 * seeking, full-screen switching and locking.
 */
package com.dueeeke.videoplayer.control;

public interface VideoControl {
    void start();

    void pause();

    boolean isPlaying();

    int getBufferPercentage();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int pos);

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    void setLock(boolean locked); //播放器控制器锁定（不允许触摸状态）
}
