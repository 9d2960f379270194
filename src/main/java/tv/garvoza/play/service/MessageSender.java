/*
 * Tracks outgoing private-chat messages by ack id and turns send results, timeouts and incoming
 * private chats into PrivateChatManager state changes. send only sends while the IM client is
 * connected, and it arms a 30-second timeout message whose what is the ack id. onSendResult
 * cancels that message and records SUCCESS or FAILED. A timeout that fires records FAILED.
 */
package tv.garvoza.play.service;

import android.os.Handler;
import android.os.Message;

import com.imsdk.live.core.client.ImClient;

import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.play.reflex.privatechat.PrivateChatManager;
import tv.garvoza.play.reflex.privatechat.constant.PrivateChatAction;
import tv.garvoza.play.reflex.privatechat.parser.NetTransationParser;

/**
 * Description    处理发送信息的结果  包括超时处理 正常的响应回调
 */
public class MessageSender {
    private static MessageSender instance;
    /**
     * Tags timeout messages, so onSendResult removes only those and the handler can tell them
     * apart from a bare 17.
     */
    private static final Object TIMEOUT_TOKEN = new Object();
    private Handler handler;
    private ImClient client;

    public MessageSender() {
        // The Handler is built without a Looper argument, so it binds to the thread that first
        // creates the singleton, and that thread needs a Looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // 17 without the timeout token triggers a reconnect. Any other message is an ack id
                // whose 30-second timeout has fired, so that message is marked FAILED.
                if (msg.what == 17 && msg.obj != TIMEOUT_TOKEN) {

                    ImConnection.getInstance().connect();

                } else {

                    PrivateChatManager.updateMsgState(msg.what, PrivateChatAction.FAILED);

                }

                return true;
            }
        });
    }

    public static synchronized MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    public void send(NetTransationBean bean) {
        client = ImConnection.getInstance().getConnection();
        if (client != null && client.getStatus() == ImClient.STATUS_CONNECTED) {
            ImServiceManager.getInstance().sendNetTransation(bean);
            // Example: ack id 42 posts what=42 with the token. If no result arrives within 30000
            // ms, message 42 is marked FAILED.
            handler.sendMessageDelayed(handler.obtainMessage(Integer.parseInt(bean.getAckId()), TIMEOUT_TOKEN), 30000);
        } else {
            // When the client is not connected, the message fails at once, identified by recipient
            // and ack id. Both strings must parse as numbers.
            PrivateChatManager.updateMsgState(Long.parseLong(bean.getTo()), Integer.parseInt(bean.getAckId()), PrivateChatAction.FAILED);
        }
    }


    /**
     * 处理发送信息成功或者失败的回调
     */
    public void onSendResult(String content, boolean success) {
        if (handler != null) {
            // content is the ack id string; a non-numeric value throws NumberFormatException here.
            handler.removeMessages(Integer.parseInt(content), TIMEOUT_TOKEN);
        }
        PrivateChatManager.updateMsgState(Integer.parseInt(content), success ? PrivateChatAction.SUCCESS : PrivateChatAction.FAILED);

    }


    public void onReceive(String content) {
        NetTransationBean bean = NetTransationParser.parse(content);
        Set<Long> msgIds = PrivateChatManager.getMsgIds();
        // A sender already in getMsgIds is not received, and a null set also skips receiving.
        if (msgIds != null && !msgIds.contains(Long.parseLong(bean.getFrom()))) {
            PrivateChatManager.receive(bean);
        }
    }


}
