/*
 * Tracks whether the app is in the foreground by counting activity lifecycle callbacks, and posts
 * an EventAppStatusBean on the default EventBus when that state changes. The counters are static,
 * so isForeground and isBackground work without an instance, and creating a new handler resets the
 * counters and posts INITIALIZATION. A stop that makes the started and stopped counts equal posts
 * BACKGROUND and sets inBackground; a later start that puts started ahead posts FOREGROUND once
 * and clears the flag.
 */
package com.yixia.live.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yixia.base.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.EventAppStatusBean;

public class AppStatusHandler implements Application.ActivityLifecycleCallbacks {
    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;
    /**
     * inBackground starts false, so no FOREGROUND event is posted before a BACKGROUND one has
     * been.
     */
    private boolean inBackground;

    public AppStatusHandler() {
        this.reset();
    }

    private void reset() {
        resumedCount = 0;
        pausedCount = 0;
        startedCount = 0;
        stoppedCount = 0;
        EventAppStatusBean bean = new EventAppStatusBean();
        bean.setStatus(EventAppStatusBean.Status.INITIALIZATION);
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtil.log("ApplicationStatusHandler", "ActivityLifecycle getCurrentActivity : " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        // Example: after one activity stops, started and stopped are both 1; starting it again
        // makes 2 against 1, so isForeground is true and FOREGROUND is posted.
        if(this.inBackground && isForeground()) {
            this.inBackground = false;
            EventAppStatusBean bean = new EventAppStatusBean();
            bean.setStatus(EventAppStatusBean.Status.FOREGROUND);
            EventBus.getDefault().post(bean);
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        ++resumedCount;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ++pausedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        // When Android switches from one activity to another, the new one starts before the old
        // one stops, so counts go 2 to 1 and become equal only when the last visible activity
        // stops.
        if(isBackground()) {
            this.inBackground = true;
            EventAppStatusBean bean = new EventAppStatusBean();
            bean.setStatus(EventAppStatusBean.Status.BACKGROUND);
            EventBus.getDefault().post(bean);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Counts only grow, so the comparison relies on each start being matched by exactly one stop.
     */
    public static boolean isForeground() {
        return startedCount > stoppedCount;
    }

    public static boolean isBackground() {
        return startedCount == stoppedCount;
    }
}
