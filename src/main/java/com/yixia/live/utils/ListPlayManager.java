/*
 * A lazily created, synchronized singleton whose only state is a playing position, where -1 means
 * none; reset puts it back to -1.
 */
package com.yixia.live.utils;

/**
 * 列表自动播放的状态：当前播放的位置，刷新列表前清掉
 */
public class ListPlayManager {

    private static ListPlayManager instance;

    private int playingPosition = -1;

    public static synchronized ListPlayManager getInstance() {
        if (instance == null) {
            instance = new ListPlayManager();
        }
        return instance;
    }

    public void reset() {
        playingPosition = -1;
    }
}
