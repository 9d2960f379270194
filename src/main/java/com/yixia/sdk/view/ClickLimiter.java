/*
 * Global debounce: the state is static, so one accepted click anywhere rejects clicks everywhere
 * else for the next second.
 */
package com.yixia.sdk.view;

import android.os.SystemClock;

/**
 * 防止连点：两次点击至少间隔 MIN_INTERVAL 毫秒。
 */
public class ClickLimiter {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean allowClick() {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click accepted yet. A rejected click does not move the window: with clicks at
        // 5000, 5600 and 6000 ms, the second is refused and the third is allowed.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
