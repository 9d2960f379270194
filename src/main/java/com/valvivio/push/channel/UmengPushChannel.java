/*
 * Registers with the Umeng push agent and routes each custom message and notification through
 * MessageParser.parseMap and the DefaultPushHandler from HandlerRegistry. A successful
 * registration reports the device token to the config's onRegistered with the Umeng type; a
 * failure is ignored. A click on a custom action only shows the message's custom text in a long
 * toast.
 */
package com.valvivio.push.channel;

import android.app.Notification;
import android.content.Context;
import android.widget.Toast;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.valvivio.push.PushManager2;
import com.valvivio.push.bean.PushBean;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.manager.HandlerRegistry;
import com.valvivio.push.handler.DefaultPushHandler;

import java.util.Map;

public class UmengPushChannel extends BasePushChannel {

    @Override
    public void register(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Exceptions from the config's onRegistered are printed, so they do not escape the
                // registration callback.
                try {
                    PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.Umeng, deviceToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        PushAgent.getInstance(context).onAppStart();

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                Map<String, String> extra = msg.extra;
                TimedPush push = new MessageParser().parseMap(extra);
                PushBean msgBean = push.push;
                // The body text comes from msg.custom here but from msg.text in getNotification.
                // In both cases msg.img replaces any icon the parser read from the _icon key.
                msgBean.setMsg(msg.custom);
                msgBean.setNetPic(msg.img);
                HandlerRegistry.getInstance().getHandler(DefaultPushHandler.class).handle(context, push);
            }

            @Override
            public Notification getNotification(Context context, final UMessage msg) {

                Map<String, String> extra = msg.extra;
                TimedPush push = new MessageParser().parseMap(extra);
                PushBean msgBean = push.push;
                msgBean.setMsg(msg.text);
                msgBean.setNetPic(msg.img);
                HandlerRegistry.getInstance().getHandler(DefaultPushHandler.class).handle(context, push);
                // No Notification object is returned; the handler call above posts its own through
                // PushNotifier when its checks pass.
                return null;
            }
        });
    }

}
