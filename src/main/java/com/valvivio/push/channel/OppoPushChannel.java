/*
 * Registers with OPPO push using an app key and secret read from manifest meta-data, after every
 * occurrence of the text YZB is removed from each. On a successful register callback it tags the
 * device with PushManager2.clientId, sets the static registered flag and reports the OPPO type to
 * the config's onRegistered. An unsupported device, a nonzero register code or a missing package
 * leads to PushManager2.initChannels instead. An empty key or secret does nothing at all.
 */
package com.valvivio.push.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valvivio.push.PushLogger;
import com.valvivio.push.PushManager2;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.service.OppoPushCallback;

import java.util.ArrayList;
import java.util.List;

public class OppoPushChannel extends BasePushChannel {

    /**
     * Static and process-wide; BasePushHandler.handle reads it to skip its own notification on
     * devices whose brand is oppo.
     */
    public static boolean registered = false;

    private List<String> tags = new ArrayList<>();

    @Override
    public void register(final Context context) {
        // Appended on every register call, so calling register twice puts clientId in the list
        // twice.
        tags.add(PushManager2.clientId);
        //从 meta-data 读取 appkey 和 appsecret，并去掉其中的 YZB
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final String appKey = info.metaData.getString("OPPO_APP_KEY").replaceAll("YZB", "");
            final String appSecret = info.metaData.getString("OPPO_APP_SECRET").replaceAll("YZB", "");
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                registerWithKeys(context, appKey, appSecret);
            }
        } catch (PackageManager.NameNotFoundException e) {
            PushManager2.getInstance().initChannels(context);
        }

    }

    private void registerWithKeys(final Context context, final String appKey, final String appSecret) {
        if (com.coloros.mcssdk.PushManager.isSupportPush(context)) {
            com.coloros.mcssdk.PushManager.getInstance().register(context, appKey, appSecret, new OppoPushCallback() {
                @Override
                public void onRegister(int code, String message) {
                    PushLogger.logError("register code :" + code + "  message " + message);
                    if (code == 0) {
                        com.coloros.mcssdk.PushManager.getInstance().setTags(tags);
                        registered = true;
                        PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.OPPO, message);
                    } else {
                        PushManager2.getInstance().initChannels(context);
                    }
                }
            });
        } else {
            PushManager2.getInstance().initChannels(context);
        }
    }

}
