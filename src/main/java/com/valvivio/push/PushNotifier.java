/*
 * Picks the notifier for the running Android version: 8.0 (API 26) and later go to
 * ChannelNotifier, which registers a channel, and older releases go to LegacyNotifier. Each call
 * builds a fresh notifier bound to the given context and message, then forwards the intent to the
 * matching show method.
 */
package com.valvivio.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valvivio.push.bean.PushBean;

public class PushNotifier {
    public static void showBigTextNotification(PushBean pushBean, Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelNotifier channelNotifier = new ChannelNotifier(context, pushBean);
            channelNotifier.showBigTextNotification(intent);
        } else {
            LegacyNotifier legacyNotifier = new LegacyNotifier(context, pushBean);
            legacyNotifier.showBigTextNotification(intent);
        }
    }

    public static void showNotification(PushBean pushBean, Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelNotifier channelNotifier = new ChannelNotifier(context, pushBean);
            channelNotifier.showNotification(intent);
        } else {
            LegacyNotifier legacyNotifier = new LegacyNotifier(context, pushBean);
            legacyNotifier.showNotification(intent);
        }
    }
}
