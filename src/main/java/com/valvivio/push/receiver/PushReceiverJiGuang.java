/*
 * Broadcast receiver for JPush intents. It dispatches on the intent action: received messages and
 * opened notifications have their JSON extras parsed into a TimedPush, with the message text
 * overlaid, and passed to the follow handler. A registration-id broadcast triggers setting the
 * JPush alias to the configured token. A successful alias result reports the registration, and
 * result code 6002 re-posts the same handler message after 3 s, so retries continue for as long as
 * 6002 comes back. The context field is written on each broadcast and read by the private
 * handlers.
 */
package com.valvivio.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.manager.HandlerRegistry;
import com.valvivio.push.PushLogger;
import com.valvivio.push.handler.FollowPushHandler;
import com.valvivio.push.PushManager2;
import com.valvivio.push.channel.MessageParser;

import java.util.Set;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiverJiGuang extends BroadcastReceiver {
    private final int retryCount = 0;
    private Context context;
    /**
     * Message code 0 is the only case acted on. It drives both the first alias attempt and every
     * delayed retry, so they share one path.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    setJPushAlias();

                    break;

            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onReceive(Context context, Intent intent) {
        // The private handlers take only the bundle, so they read the context from this field. It
        // is overwritten by each broadcast.
        this.context = context;
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            handleReceivedMessage(bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            handleOpenedNotification(bundle);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            handler.sendEmptyMessage(0);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            PushLogger.logError("jpush conntected:" + bundle.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
        }
    }

    /**
     * 打开通知
     */
    private void handleOpenedNotification(Bundle bundle) {

        try {
            // A missing or malformed EXTRA_EXTRA makes the constructor throw. The catch below then
            // skips dispatch.
            JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            TimedPush bean = new MessageParser().parseJson(extras);
            // The text from EXTRA_MESSAGE replaces whatever the parser put in msg. A null push
            // field throws and is caught below.
            bean.push.setMsg(bundle.getString(JPushInterface.EXTRA_MESSAGE));

            HandlerRegistry.getInstance().getHandler(FollowPushHandler.class).openActivity(context,bean);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 消息
     */
    private void handleReceivedMessage(Bundle bundle) {
        try {
            JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            if (extras != null) {
                PushLogger.logError("收到一条Push消息： " + extras.toString());
            }
            PushLogger.logError("Message： " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // Same parsing as for opened notifications, but here the bean goes to handle instead
            // of openActivity.
            TimedPush bean = new MessageParser().parseJson(extras);
            bean.push.setMsg(bundle.getString(JPushInterface.EXTRA_MESSAGE));

            HandlerRegistry.getInstance().getHandler(FollowPushHandler.class).handle(context,bean);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 设置极光推送别名
     */
    public void setJPushAlias() {
        // The alias is the token from the shared config, and the SDK call uses the manager's
        // context rather than the broadcast's.
        JPushInterface.setAlias(PushManager2.getInstance().getContext(), PushManager2.getInstance().getConfig().getToken(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String msg, Set<String> set) {
                PushLogger.logError("jpush code :" + code + ",message : " + msg);

                if (code == 0) {
                    try {
                        // On success the callback's msg string, not the alias, is reported as the
                        // registration value.
                        PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.JiGuang, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 6002) {
                    // 设置失败时延迟重试
                    handler.sendEmptyMessageDelayed(0, 3000);
                }

            }
        });

    }


}
