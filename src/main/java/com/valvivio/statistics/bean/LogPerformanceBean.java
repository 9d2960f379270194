/*
 * Performance record whose constructor reads the device's memory state through ActivityManager and
 * stores it in megabytes.
 */
package com.valvivio.statistics.bean;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Performance record: the device's memory at the time it is built, in MB.
 */
public class LogPerformanceBean extends LogContentBean {

    private long mem_avail;

    private long mem_total;

    private boolean mem_low;

    public LogPerformanceBean(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager all three fields keep their defaults: 0, 0 and false.
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // Integer division from bytes to MB drops the remainder, e.g. 3,221,225,472 bytes
            // gives 3072.
            mem_avail = info.availMem / (1024 * 1024);
            mem_total = info.totalMem / (1024 * 1024);
            mem_low = info.lowMemory;
        }
    }
}
