/*
 * Adapts CityRefreshTimer to a listener: each setOnTriggerListener call restarts the one-minute
 * schedule on the main thread, and release cancels it.
 */
package com.yixia.live.utils;

/**
 * 定时触发列表刷新，每隔一分钟回调一次 onTrigger，release 后停止 (CityRefreshTimer under this name)
 */
public class RefreshTrigger extends CityRefreshTimer {

    public interface OnTriggerListener {
        void onTrigger();
    }

    public RefreshTrigger setOnTriggerListener(final OnTriggerListener listener) {
        start(new RefreshCallback() {
            @Override
            public void onRefresh() {
                // listener is not null-checked, so a null one fails at the first tick.
                listener.onTrigger();
            }
        });
        return this;
    }

    public void release() {
        cancel();
    }
}
