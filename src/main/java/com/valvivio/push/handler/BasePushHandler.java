/*
 * Turns an arrived push into a notification, or in openActivity a direct launch, that opens
 * NotificationActivity with a deep-link URI. handle drops repeats through PushRecordStore and
 * reports an arrival event. It then checks the app state, the startup timing, the OPPO flag and
 * the type 9 background rule before posting through PushNotifier. Types 10 and 11 also carry user
 * details as intent extras.
 */
package com.valvivio.push.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.base.report.StatReporter;
import com.valvivio.push.PushLogger;
import com.valvivio.push.PushManager2;
import com.valvivio.push.PushNotifier;
import com.valvivio.push.bean.PushBean;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.activity.NotificationActivity;
import com.valvivio.push.db.PushRecordStore;
import com.valvivio.push.channel.OppoPushChannel;

import java.util.List;

import org.json.JSONObject;

public abstract class BasePushHandler implements PushHandler
{

    /**
     * The type must be a numeric string: Integer.parseInt throws NumberFormatException otherwise,
     * and nothing here catches it. Example: type 9 with the app in the foreground starts nothing.
     */
    public void openActivity(Context context, TimedPush timedPush) {
        PushBean push = timedPush.push;
        if (shouldShow(context, timedPush)) {
            String type = push.getType();
            //类型 9 只在本应用不在前台时打开
            if (!type.equals("9") || isInBackground(context)) {
                int pushType = Integer.parseInt(type);
                Intent intent = buildIntent(context, push);
                if (pushType == 10 || pushType == 11) {
                    intent = withExtras(intent, push);
                }
                // NEW_TASK is required to start an activity from a non-activity Context. CLEAR_TOP
                // finishes the activities above an existing NotificationActivity in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    public void handle(Context context, TimedPush timedPush) {
        PushBean push = timedPush.push;
        try {
            PushRecordStore store = PushRecordStore.getInstance(context.getApplicationContext());
            // A false result marks the push as already stored and ends handling. Any exception in
            // this block, including one from the store, is only printed, and handling goes on to
            // the display step.
            if (!store.saveIfNew(push)) { //判重
                return;
            }
            JSONObject args_arr = new JSONObject();
            args_arr.put("push_id", TextUtils.isEmpty(push.getId()) ? "" : push.getId());
            args_arr.put("pchannel", TextUtils.isEmpty(push.getTitle()) ? "" : push.getTitle());
            StatReporter.reportEvent("yzb_push_arrive", "10000003", args_arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断app的状态是否响应推送
        if (shouldShow(context, timedPush)) {
            // No notification is shown in the first 5000 ms after PushManager2.startTime, unless
            // startTime is 0. Example: startTime 1000 and timestamp 4000 give 3000 ms, so nothing
            // is shown; timestamp 7000 gives 6000 and passes. On oppo-branded devices this step is
            // skipped once OppoPushChannel.registered is true.
            PushLogger.logError("delta-T ----" + (timedPush.timestamp - PushManager2.startTime) + " \uff0cinitTime :" + PushManager2.startTime);
            //刚启动app的时候不应该弹出通知栏；OPPO 通道注册成功后这里不再弹出通知栏
            if ((timedPush.timestamp - PushManager2.startTime > 5000 || PushManager2.startTime == 0)
                    && (TextUtils.isEmpty(Build.BRAND)
                    || !"oppo".equals(Build.BRAND.toLowerCase()) || !OppoPushChannel.registered)
                    ) {

                if (push.getType().equals("9") && !isInBackground(context)) {
                    return;
                }

                //点击后要去的activity
                Intent intent = buildIntent(context, push);

                // Matching here is by exact string, whereas openActivity compares the parsed
                // number.
                if (push.getType().equals("10") || push.getType().equals("11")) {
                    intent = withExtras(intent, push);
                    PushNotifier.showBigTextNotification(push, context, intent);
                } else {
                    PushNotifier.showNotification(push, context, intent);
                }
            }
        }

    }

    /**
     * Returns false only when the int app_state in the directSP preferences is 3 or 5. A missing
     * key reads as 2, so pushes are shown by default.
     */
    private boolean shouldShow(Context context, TimedPush push) {
        SharedPreferences state = context.getSharedPreferences("directSP", Context.MODE_PRIVATE);
        int key = state.getInt("app_state", 2);
        if (key == 5) {
            return false;
        }
        if (key == 3) {
            return false;
        }
        return true;
    }

    /**
     * For type 10 the data string must parse as a long, because Long.valueOf sits outside the try
     * and its NumberFormatException reaches the caller; type 11 gets 0. Inside the try the first
     * bad number stops the rest: a relationShip of x leaves vtype, level and isGuanfang unset.
     */
    private Intent withExtras(Intent intent, PushBean push) {
        Bundle bundle = new Bundle();
        bundle.putLong("from_user_id", push.getType().equals("10") ? Long.valueOf(push.getData()) : 0);
        bundle.putInt("type", Integer.parseInt(push.getType()));
        bundle.putString("_id", push.getId());
        bundle.putString("nick", push.getNick());
        bundle.putString("userHeadUrl", push.getHeadUrl());
        try {
            bundle.putInt("relationShip", Integer.valueOf(push.getRelationShip()));
            bundle.putInt("vtype", Integer.parseInt(push.getVtype()));
            bundle.putInt("level", Integer.parseInt(push.getLevel()));
            bundle.putInt("isGuanfang", Integer.parseInt(push.getGuanfang()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putInt("from", 86985);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent buildIntent(Context context, PushBean push) {
        String scheme = getScheme(context);
        String uriStr = (TextUtils.isEmpty(scheme) ? "xktv" : scheme) + "://jump?type=%s&dataStr=%s&from=86985&_id=%s&pid=%s";
        uriStr = String.format(uriStr, Uri.encode(push.getType()), Uri.encode(push.getData()), Uri.encode(push.getId()), Uri.encode(push.getTitle()));
        Uri uri = Uri.parse(uriStr);

        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Before Android 5.0, counts as background only when the top task belongs to another package;
     * from 5.0, when this app's process is not in the foreground. An empty list counts as foreground.
     */
    public static boolean isInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (context.getPackageName().equals(info.processName))
                        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTask = activityManager
                .getRunningTasks(1);
        if (!runningTask.isEmpty()) {
            ComponentName topActivity = runningTask.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Returns an empty string when the package or its meta-data is missing, and null when the
     * meta-data has no Myscheme string entry.
     */
    private String getScheme(Context context) {
        String scheme = "";
        try {
            ApplicationInfo mApplicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            scheme = (mApplicationInfo == null ? "" : (mApplicationInfo.metaData == null ? "" : mApplicationInfo.metaData.getString("Myscheme")));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return scheme;
    }
}
