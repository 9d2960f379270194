/*
 * Keeps one "running" flag for the anchor level task in private preferences. startTask sets it to
 * true and notifyDone sets it to false; neither method reads the flag.
 */
package tv.garvoza.publish.util.task;

import android.content.Context;

/**
 * 主播等级任务: 开通主播等级后任务开始, 直播中收到任务完成的消息后结束
 */
public class PublishTaskHelper {
    private static final String PREFS = "anchor_level_task";
    private static final String KEY_RUNNING = "running";

    public static void startTask(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_RUNNING, true).apply();
    }

    public static void notifyDone(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_RUNNING, false).apply();
    }
}
