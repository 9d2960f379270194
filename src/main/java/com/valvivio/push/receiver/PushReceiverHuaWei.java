/*
 * Receives Huawei push callbacks: the device token is reported to the shared push configuration as
 * a Huawei registration, pass-through message bytes are decoded as UTF-8 JSON into a TimedPush and
 * handed to the live handler, and a notification-opened event cancels the notification whose id
 * comes in the extras. The token, message and event callbacks catch every exception and only print
 * it, so a bad payload or failing configuration call never reaches the SDK.
 */
package com.valvivio.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valvivio.push.channel.MessageParser;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.manager.HandlerRegistry;
import com.valvivio.push.PushLogger;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.handler.LivePushHandler;
import com.valvivio.push.PushManager2;

import org.json.JSONObject;

public class PushReceiverHuaWei extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        PushLogger.logInfo("Huawei Push device token " + token);
        try {
            // The raw token is passed as the registration value. An exception here is printed and
            // the token is only logged.
            PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.HuaWei, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        PushLogger.logInfo("Huawei Push is connection " + pushState);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            JSONObject object = new JSONObject(new String(msg, "UTF-8"));

            TimedPush bean = new MessageParser().parseJson(object);

            HandlerRegistry.getInstance().getHandler(LivePushHandler.class).handle(context, bean);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is returned even when parsing and dispatch succeeded.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        try {
            if (Event.NOTIFICATION_CLICK_BTN.equals(event)) {
                PushLogger.logError("Huawei----NOTIFICATION_CLICK_BTN------");
            } else if (Event.NOTIFICATION_OPENED.equals(event)) {
                PushLogger.logError("Huawei----NOTIFICATION_OPENED------");
                // A missing key yields 0, which is treated as "no notification to cancel".
                int notifyId = extras.getInt("pushNotifyId", 0);
                if (0 != notifyId) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifyId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The superclass runs after the local handling, including when an exception was caught
        // above.
        super.onEvent(context, event, extras);
    }
}
