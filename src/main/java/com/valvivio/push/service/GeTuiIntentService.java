/*
 * Getui intent service. Each transmitted message is first acknowledged with a feedback call, then
 * its payload is decoded into JSON and parsed into a TimedPush. A bean with an empty msg is opened
 * through the chat handler, and one with text is handled. The client id is reported to the shared
 * config as a GeTui registration. Command results are routed by action value to the tag-result and
 * feedback-result loggers; the remaining callbacks only log.
 */
package com.valvivio.push.service;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.PushLogger;
import com.valvivio.push.handler.ChatPushHandler;
import com.valvivio.push.PushManager2;
import com.valvivio.push.manager.ChannelFactory;
import com.valvivio.push.manager.HandlerRegistry;
import com.valvivio.push.bean.PushBean;
import com.valvivio.push.channel.MessageParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLogger.logDebug("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appId = gtTransmitMessage.getAppid();
        String taskId = gtTransmitMessage.getTaskId();
        String messageId = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        String pkgName = gtTransmitMessage.getPkgName();
        String clientId = gtTransmitMessage.getClientId();

        /*Feedback上行消息回执*/
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        PushLogger.logDebug("call sendFeedbackMessage = " + (result ? "success" : "failed"));

        PushLogger.logDebug("onReceiveMessageData -> appid = " + appId + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = "
                + pkgName + "\ncid = " + clientId);

        if (payload == null) {
            PushLogger.logError("receiver payload = null");
        } else {
            // This uses the platform default charset, with no explicit encoding.
            String data = new String(payload);
            PushLogger.logDebug("receiver payload = " + data);
            try {
                JSONObject object = new JSONObject(data);

                // A null push field skips dispatch entirely through the check below.
                TimedPush bean = new MessageParser().parseJson(object);
                PushBean msgObj = bean.push;

                if (msgObj != null) {
                    // An empty or null msg sends the bean to openActivity. Any text sends it to
                    // handle.
                    if (TextUtils.isEmpty(msgObj.getMsg())) {
                        HandlerRegistry.getInstance().getHandler(ChatPushHandler.class).openActivity(context, bean);
                    } else {
                        HandlerRegistry.getInstance().getHandler(ChatPushHandler.class).handle(context, bean);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PushLogger.logDebug("----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PushLogger.logError("onReceiveClientId -> clientid = " + clientId);
        // Unlike the message path, this call has no catch, so an exception from the config
        // propagates.
        PushManager2.getInstance().getConfig().onRegistered(true, ChannelFactory.ChannelType.GeTui, clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PushLogger.logDebug("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        PushLogger.logDebug("onReceiveCommandResult -> " + gtCmdMessage);
        int action = gtCmdMessage.getAction();
        // Only these two action values are routed. Any other command is only logged above. Each
        // cast relies on the SDK sending the matching subclass for that action.
        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if ((action == 10006)) {
            onFeedbackResult((FeedbackCmdMessage) gtCmdMessage);
        }
    }

    /**
     * 获取设置标签的反馈结果
     */
    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        // A null or non-numeric code makes Integer.valueOf throw, and nothing here catches it. A
        // numeric code not listed, such as 20007, keeps the default unknown-failure text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        PushLogger.logDebug("settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * 获取发送反馈的执行结果
     */
    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appId = feedbackCmdMsg.getAppid();
        String taskId = feedbackCmdMsg.getTaskId();
        String actionId = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        PushLogger.logDebug("onReceiveCommandResult -> " + "appid = " + appId + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
