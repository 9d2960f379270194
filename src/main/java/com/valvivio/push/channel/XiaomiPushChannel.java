/*
 * Registers with Xiaomi push using an app id and key read from manifest meta-data, with every
 * occurrence of the text YZB removed. Registration happens only in the process whose name equals
 * the package name, and only when both values are non-empty. A missing package calls
 * PushManager2.initChannels.
 */
package com.valvivio.push.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.valvivio.push.PushManager2;

import java.util.List;

public class XiaomiPushChannel extends BasePushChannel
{

    @Override
    public void register(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appId = info.metaData.getString("MIPUSH_APP_ID").replaceAll("YZB", "");
            String appKey = info.metaData.getString("MIPUSH_APP_KEY").replaceAll("YZB", "");

            if (isMainProcess(context) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                MiPushClient.registerPush(context, appId, appKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            PushManager2.getInstance().initChannels(context);
        }

    }

    /**
     * Finds this pid among the running processes and compares its name with the package name. For
     * example, a secondary process named with a colon suffix after the package name returns false.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
