/*
 * Repeats a callback every 60000 ms on a Handler. start cancels any earlier schedule, stores the
 * handler and callback, sets running and posts tick. tick calls the callback and reposts itself
 * while running stays true.
 */
package com.yixia.live.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 列表页的定时刷新：启动后每隔一分钟回调一次 onRefresh，直到 stop/cancel
 */
public class CityRefreshTimer {

    private static final long PERIOD = 60 * 1000L;

    public interface RefreshCallback {
        void onRefresh();
    }

    private Handler handler;
    private RefreshCallback callback;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // If the callback calls stop, tick still reposts afterwards; this check makes that
            // extra tick return without calling back.
            if (!running) {
                return;
            }
            if (callback != null) {
                callback.onRefresh();
            }
            handler.postDelayed(this, PERIOD);
        }
    };

    public CityRefreshTimer start(RefreshCallback callback) {
        return start(new Handler(Looper.getMainLooper()), callback);
    }

    /**
     * The ticks run on the given handler's thread. The first one comes one period after start.
     */
    public CityRefreshTimer start(Handler handler, RefreshCallback callback) {
        // Stopping first removes a pending tick from the old handler, so a restart never leaves
        // two chains running.
        stop();
        this.handler = handler;
        this.callback = callback;
        running = true;
        handler.postDelayed(tick, PERIOD);
        return this;
    }

    /**
     * Sets the callback and starts ticking on the main thread.
     */
    public CityRefreshTimer setCallback(RefreshCallback callback) {
        return start(callback);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    /**
     * Unlike stop, this also drops the callback reference.
     */
    public void cancel() {
        stop();
        callback = null;
    }
}
