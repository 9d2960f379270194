/*
 * Turns incoming chat-service packets into in-process local broadcasts and sends page commands out
 * the same way. Each onXxx method tags its packet with a fixed kind string and funnels into send,
 * which puts the kind, the body bytes and the current session key on an ACTION_MESSAGE intent.
 * handleCommand wraps a ChatCommand in an ACTION_COMMAND intent. Receivers must register on the
 * same LocalBroadcastManager, and the session key should be set before messages arrive.
 */
package tv.garvoza.play.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.chat.im.sdk.protocol.message.packet.BodyPacket;
import com.imsdk.live.core.protocol.packet.message.ChatMessage;
import com.imsdk.live.core.protocol.packet.message.GiftMessage;
import com.imsdk.live.core.protocol.packet.message.JsonMessage;
import com.imsdk.live.core.protocol.packet.message.LoginMessage;
import com.imsdk.live.core.protocol.packet.message.PraiseMessage;
import com.imsdk.live.core.protocol.packet.message.RoomInfoMessage;
import com.imsdk.live.core.protocol.packet.message.SingleUserMessage;
import com.imsdk.live.core.protocol.packet.message.UserListMessage;
import com.imsdk.live.core.protocol.packet.message.UserStatusMessage;

import tv.garvoza.play.ChatCommand;

/**
 * 把聊天服务收到的消息以本地广播转给进程内的页面；页面发来的命令也以本地广播交出去
 */
public class ChatMessenger {

    /** 收到的聊天消息，extra：kind、body、session */
    public static final String ACTION_MESSAGE = "tv.garvoza.play.chat.MESSAGE";
    /** 页面发来的命令，extra：command */
    public static final String ACTION_COMMAND = "tv.garvoza.play.chat.COMMAND";

    /**
     * Built from the application context, so holding it does not keep an Activity alive.
     */
    private final LocalBroadcastManager broadcastManager;
    /**
     * Stamped on every message broadcast; it is null until setSessionKey runs, and later messages
     * carry whichever key was set last.
     */
    private String sessionKey;

    public ChatMessenger(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void handleCommand(ChatCommand cmd) {
        Intent intent = new Intent(ACTION_COMMAND);
        intent.putExtra("command", cmd);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Raw bytes skip the packet overload and are broadcast as they are, under the kind raw.
     */
    public void onRawData(byte[] bytes) {
        send("raw", bytes);
    }

    public void onLogin(LoginMessage message) {
        send("login", message);
    }

    public void onChat(ChatMessage message) {
        send("chat", message);
    }

    public void onGift(GiftMessage message) {
        send("gift", message);
    }

    public void onPraise(PraiseMessage message) {
        send("praise", message);
    }

    public void onUserList(UserListMessage message) {
        send("user_list", message);
    }

    public void onRoomInfo(RoomInfoMessage message) {
        send("room_info", message);
    }

    public void onUserStatus(UserStatusMessage message) {
        send("user_status", message);
    }

    public void onSingleUser(SingleUserMessage message) {
        send("single_user", message);
    }

    public void onJson(JsonMessage message) {
        send("json", message);
    }

    /**
     * A null packet still produces a broadcast, with a null body extra.
     */
    private void send(String kind, BodyPacket message) {
        send(kind, message == null ? null : message.getBody());
    }

    private void send(String kind, byte[] body) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra("kind", kind);
        intent.putExtra("body", body);
        intent.putExtra("session", sessionKey);
        broadcastManager.sendBroadcast(intent);
    }
}
