/*
 * Shows toasts from any thread. Every public method ends in makeToast, which drops a null context
 * or empty text, uses the application context, and posts to the main looper when called off it.
 * Gift tips add a suppression window, kept in three static fields under the class lock: a repeat
 * of the same text for the same gift id is skipped until the tip's estimated display time has
 * passed.
 */
package com.yixia.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示. Safe to call from any thread; empty texts are not shown.
 */
public class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static int lastGiftId = -1;
    private static String lastGiftTips;
    /**
     * elapsedRealtime in milliseconds until which the last gift tip counts as still on screen.
     */
    private static long lastGiftTipUntil;

    public static void show(Context context, CharSequence message) {
        makeToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            makeToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, CharSequence message) {
        makeToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Tip of a gift (giftId 0 for none). The same tip of the same gift is not shown again while
     * it is still up.
     *
     * @param seconds how long the tip stays, 0 for a short one
     */
    public static void showGiftTips(Context context, String tips, int seconds, int giftId) {
        // elapsedRealtime is monotonic, so changes to the wall clock neither shorten nor stretch
        // the window.
        long now = SystemClock.elapsedRealtime();
        synchronized (ToastUtil.class) {
            if (giftId == lastGiftId && TextUtils.equals(tips, lastGiftTips) && now < lastGiftTipUntil) {
                return;
            }
            lastGiftId = giftId;
            lastGiftTips = tips;
            // The window roughly matches the long and short toast durations. A call at 10000 with
            // seconds 5 blocks repeats until 13500; with seconds 0 it blocks them until 12000.
            lastGiftTipUntil = now + (seconds >= 3 ? 3500 : 2000);
        }
        makeToast(context, tips, seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String tips, int seconds, int giftId) {
        showGiftTips(context, tips, seconds, giftId);
    }

    public static void showToast(Context context, String tips, int seconds, int giftId) {
        showGiftTips(context, tips, seconds, giftId);
    }

    private static void makeToast(Context context, final CharSequence message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Uses the given context itself only when it has no application context.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Toasts need a looper, so a call from any other thread is posted to the main handler
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, duration).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, duration).show();
                }
            });
        }
    }
}
