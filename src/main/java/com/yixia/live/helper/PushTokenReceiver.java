/*
 * Receives push-channel registration results and saves each channel's token under its own
 * preference key. It then asks PushTokenSyncer to upload the stored tokens. The keys written here
 * are the ones PushTokenSyncer reads, so a token saved here is included in the next upload. The
 * serial number is simply handed to the PushResult base class.
 */
package com.yixia.live.helper;

import android.text.TextUtils;

import com.yixia.base.prefs.PreferenceStore;
import com.valvivio.framework.session.UserSession;
import com.valvivio.push.PushLogger;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.result.PushResult;

public class PushTokenReceiver extends PushResult {

    public PushTokenReceiver(String serialNo) {
        super(serialNo);
    }

    @Override
    public void onRegistered(boolean isSucceed, ChannelFactory.ChannelType channelType, String token) {
        // The decision rests only on the token: a null or empty token skips storing, logging and
        // syncing, whatever isSucceed says.
        if (!TextUtils.isEmpty(token)) {
            try {
                if (channelType == ChannelFactory.ChannelType.JiGuang) {
                    // Each branch writes only when the stored value differs, so a repeated
                    // registration with the same token leaves the preference untouched.
                    if (!PreferenceStore.getInstance().getString("PUSH_JIGUANG", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_JIGUANG", token);
                    }
                } else if (channelType == ChannelFactory.ChannelType.XiaoMi) {
                    if (!PreferenceStore.getInstance().getString("PUSH_XIAOMI", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_XIAOMI", token);
                    }
                } else if (channelType == ChannelFactory.ChannelType.GeTui) {
                    if (!PreferenceStore.getInstance().getString("PUSH_GETUI", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_GETUI", token);
                    }
                } else if (channelType == ChannelFactory.ChannelType.HuaWei) {
                    if (!PreferenceStore.getInstance().getString("PUSH_HUAWEI", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_HUAWEI", token);
                    }
                } else if (channelType == ChannelFactory.ChannelType.Umeng) {
                    if (!PreferenceStore.getInstance().getString("PUSH_UMENG", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_UMENG", token);
                    }
                } else if (channelType == ChannelFactory.ChannelType.OPPO) {
                    if (!PreferenceStore.getInstance().getString("PUSH_OPPO", "").equals(token)) {
                        PreferenceStore.getInstance().putString("PUSH_OPPO", token);
                    }
                }
            } catch (Exception e) {
                // A failure while storing is printed and swallowed, and the logging and sync below
                // still run.
                e.printStackTrace();
            }
            PushLogger.logError("memberId "+ UserSession.getCurrentUser().getId() + " ----开始上报----" + channelType + " ");
            // Passing false lets the syncer skip the upload when the token set matches the one it
            // last saved.
            PushTokenSyncer.syncPushTokens(false);
        }
    }
}
