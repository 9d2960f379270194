/*
 * Process-wide singleton holding at most one current IjkVideoView and the list position it plays,
 * so registering a new player releases the one before it.
 */
package com.dueeeke.videoplayer.player;

/**
 * 同一时间只播放一个视频：记录当前播放器和它在列表中的位置。
 */
public class PlayerManager {
    private static PlayerManager instance;

    private IjkVideoView currentPlayer;
    private int playPosition = -1;

    private PlayerManager() {
    }

    /**
     * Synchronized so that concurrent first calls can't create two instances.
     */
    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * Makes player the current one; the previous one is released.
     */
    public void setCurrentVideoPlayer(IjkVideoView player) {
        // Passing the same player again keeps it. Passing null releases the current player and
        // clears it.
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public IjkVideoView getCurrentVideoPlayer() {
        return currentPlayer;
    }

    /**
     * Starts the current player and remembers its list position.
     */
    public void startPlay(int position) {
        playPosition = position;
        if (currentPlayer != null) {
            currentPlayer.start();
        }
    }

    /**
     * 当前播放的列表位置，没有时为 -1
     */
    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * Returns to the empty state: no player and position -1.
     */
    public void releaseVideoPlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        playPosition = -1;
    }
}
