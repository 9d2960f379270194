/*
 * Xiaomi MiPush receiver. A successful register result sets the alias to the configured token, and
 * the later successful set-alias result reports the alias to the shared config as a XiaoMi
 * registration. An arriving notification reports a stats event carrying its push id and title,
 * then caches content plus one of topic, alias or account in fields. A click parses the extras
 * into a TimedPush and opens it through the announcement handler. Any non-register command
 * delivered to the register-result callback re-initialises all channels.
 */
package com.valvivio.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yixia.base.stats.EventReporter;
import com.valvivio.push.bean.PushBean;
import com.valvivio.push.channel.MessageParser;
import com.valvivio.push.handler.AnnouncementPushHandler;
import com.valvivio.push.PushManager2;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.manager.HandlerRegistry;
import com.valvivio.push.bean.TimedPush;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushReceiverXiaoMi extends PushMessageReceiver {

    private String regId;
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private String acceptTimeStart;
    private String acceptTimeEnd;

    private long receiveTime = -1;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        handleNotificationClick(miPushMessage, context);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        try {
            Map<String, String> extra = message.getExtra();
            // Only the push part of the parsed result is needed for the arrival stats.
            PushBean bean = new MessageParser().parseMap(extra).push;
            JSONObject obj = new JSONObject();
            // Missing values become empty strings so the event payload always has both keys. The
            // "pchannel" key is filled from the title.
            obj.put("push_id", TextUtils.isEmpty(bean.getId()) ? "" : bean.getId());
            obj.put("pchannel", TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
            // Any failure while building or reporting the event is swallowed, so the field caching
            // below still runs.
            EventReporter.report("yzb_push_arrive", "10000003", obj.toString());
        } catch (Exception e) {
        }

        content = message.getContent();/*已接收到的通知*/
        // Only the first non-empty value among topic, alias and account is cached. For a message
        // with both a topic and an alias, only the topic is stored.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument is null when the list is missing or too short. For a list of size 1,
        // cmdArg1 is set and cmdArg2 stays null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Every branch acts only on result code 0, and failed commands are ignored.
            if (message.getResultCode() == 0) {
                regId = cmdArg1;/*注册成功后可在此处获取设备regId*/
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;/*设置别名成功后可在此处获取*/
                try {
                    // This is the step that completes registration. The alias set after a
                    // successful register arrives back here as "set-alias".
                    PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.XiaoMi, alias);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;/*取消别名成功后在此处获取*/
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;/*订阅广播成功后在此处获取*/
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;/*取消订阅广播成功后在此处获取*/
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                acceptTimeStart = cmdArg1;/*设置接收消息时间段成功后在此处获取起始时间*/
                acceptTimeEnd = cmdArg2;/*设置接收消息时间段成功后在此处获取结束时间*/
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                regId = cmdArg1;/*注册成功后可在此处获取设备regId*/
                try {
                    // The token from the shared config becomes the alias. Its outcome is delivered
                    // to onCommandResult as "set-alias".
                    MiPushClient.setAlias(context, PushManager2.getInstance().getConfig().getToken(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A failed register result (non-zero code) does not reach this branch and triggers
            // neither a retry nor a re-init.
            PushManager2.getInstance().initChannels(context);/*非注册命令时重新初始化*/
        }
    }

    private void handleNotificationClick(MiPushMessage miPushMessage, Context context) {
        Map<String, String> extra = miPushMessage.getExtra();
        TimedPush bean = new MessageParser().parseMap(extra);
        // Clicks always go to openActivity, never to handle.
        HandlerRegistry.getInstance().getHandler(AnnouncementPushHandler.class).openActivity(context,bean);

    }
}
