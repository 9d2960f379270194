/*
 * Reads the channel from the application's manifest meta-data. It falls back to the framework-wide
 * default when the entry is missing or empty, or when the package lookup fails.
 */
package com.yixia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valvivio.framework.FrameworkConfig;

/**
 * 渠道: the UMENG_CHANNEL meta-data of the application, FrameworkConfig.channel when the build has
 * none.
 */
public class ChannelHelper {

    public String getChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get("UMENG_CHANNEL");
                // String.valueOf turns non-string meta-data, such as a numeric channel, into text;
                // a missing key leaves channel null.
                channel = value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup only prints the trace, and the null channel makes the fallback below
            // apply.
            e.printStackTrace();
        }
        return TextUtils.isEmpty(channel) ? FrameworkConfig.channel : channel;
    }
}
