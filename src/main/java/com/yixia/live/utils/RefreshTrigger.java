package com.yixia.live.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时触发列表刷新，每隔一分钟回调一次 onTrigger，release 后停止
 */
public class RefreshTrigger {

    private static final long PERIOD = 60 * 1000L;

    public interface OnTriggerListener {
        void onTrigger();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTriggerListener listener;

    private final Runnable trigger = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTrigger();
                handler.postDelayed(this, PERIOD);
            }
        }
    };

    public RefreshTrigger setOnTriggerListener(OnTriggerListener listener) {
        handler.removeCallbacks(trigger);
        this.listener = listener;
        handler.postDelayed(trigger, PERIOD);
        return this;
    }

    public void release() {
        handler.removeCallbacks(trigger);
        listener = null;
    }
}
