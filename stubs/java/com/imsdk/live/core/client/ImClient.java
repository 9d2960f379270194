// Stand-in for the live IM SDK's ImClient (com.imsdk.live.core.client); served by RoomHub in-process.
package com.imsdk.live.core.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chat.client.core.packet.PacketException;
import com.client.sdk.socket.RoomHub;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.imsdk.live.core.client.callback.ImListener;
import com.imsdk.live.core.protocol.packet.message.ChatMessage;
import com.imsdk.live.core.protocol.packet.message.GiftMessage;
import com.imsdk.live.core.protocol.packet.message.JsonMessage;
import com.imsdk.live.core.protocol.packet.message.LoginMessage;
import com.imsdk.live.core.protocol.packet.message.PraiseMessage;
import com.imsdk.live.core.protocol.packet.message.RoomInfoMessage;
import com.imsdk.live.core.protocol.packet.message.ServerNoticeMessage;
import com.imsdk.live.core.protocol.packet.message.SingleUserMessage;
import com.imsdk.live.core.protocol.packet.message.UserListMessage;
import com.imsdk.live.core.protocol.packet.message.UserStatusMessage;

import java.nio.charset.Charset;

/**
 * One IM connection. Callbacks come on the thread that caused them, but for the send ack (main thread, later).
 */
public class ImClient implements RoomHub.Member {

    public static final int STATUS_CLOSED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_LOST = -3;

    /** Kinds of member data (RoomHub.sendToMember). */
    public static final int DATA_MORE_MIKE = 1;
    /** A director's message (an invite), live and live status, as the director's console sends them. */
    public static final int DATA_DIRECT_MESSAGE = 2;
    public static final int DATA_DIRECT_LIVE = 3;
    public static final int DATA_DIRECTOR_LIVE_STATUS = 4;
    /** The anchor's answer to a stream switch, for the director who asked. */
    public static final int DATA_SWITCH_FLOW = 5;

    private static final String TAG = "ImClient";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ImConfig config;
    private final ImListener listener;
    private volatile int status = STATUS_CLOSED;
    private String memberId;
    private String sessionKey;
    private boolean reconnect = true;
    private boolean sessionStarted;

    protected ImClient(ImConfig config, ImListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public static ImClient create(ImConfig config, ImListener listener) {
        return new ImClient(config, listener);
    }

    public ImConfig getConfig() {
        return config;
    }

    public int getStatus() {
        return status;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void connect() {
        if (status == STATUS_CONNECTED || status == STATUS_CONNECTING) {
            return;
        }
        setStatus(STATUS_CONNECTING);
        if (config == null || TextUtils.isEmpty(config.getHost())) {
            setStatus(STATUS_LOST);
            return;
        }
        setStatus(STATUS_CONNECTED);
    }

    public void disconnect() {
        RoomHub.get().logout(this);
        sessionStarted = false;
        setStatus(STATUS_CLOSED);
    }

    /** Closes; with reconnect false it stays closed. */
    public void disconnect(boolean reconnect) {
        setReconnect(reconnect);
        disconnect();
    }

    /** Logs in; the answer comes to onServiceInfo and onLogin. */
    public void login(String memberId, String secData) {
        if (status != STATUS_CONNECTED) {
            return;
        }
        this.memberId = memberId;
        RoomHub.get().login(this);
        JsonObject info = new JsonObject();
        info.addProperty("serverTime", System.currentTimeMillis());
        listener.onServiceInfo(info.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("memberid", memberId);
        reply.addProperty("result", 1);
        try {
            listener.onLogin(new LoginMessage(reply.toString().getBytes(UTF8)));
        } catch (PacketException e) {
            Log.w(TAG, e);
        }
    }

    public void updateSession(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void startSession() {
        sessionStarted = status == STATUS_CONNECTED && memberId != null;
    }

    public void joinRoom(String memberId, long roomId) {
        joinRoom(String.valueOf(roomId));
    }

    /** Joins a room; its messages come to the listener from now on. */
    public void joinRoom(String roomId) {
        if (status == STATUS_CONNECTED && !TextUtils.isEmpty(roomId)) {
            RoomHub.get().join(this, roomId);
        }
    }

    public void leaveRoom() {
        RoomHub.get().leave(this);
    }

    /** Tells the room that this viewer followed (1) or unfollowed (0) its host. */
    public void sendFollowState(int followState) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", "follow");
        obj.addProperty("memberid", memberId);
        obj.addProperty("follow", followState);
        publishJson(obj);
    }

    /** A viewer action in the room (type as the app defines) about member memberId. */
    public void sendAction(int type, int memberId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type);
        obj.addProperty("from", this.memberId);
        obj.addProperty("memberid", memberId);
        publishJson(obj);
    }

    /** Asks the server for member memberId's card in the room. */
    public void sendMemberAction(int memberId) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", "member");
        obj.addProperty("memberid", memberId);
        publishJson(obj);
    }

    /** Sends a private message (JSON with "to"); the result comes to onSendResult. */
    public void sendMessage(String json, final String ackId) {
        boolean accepted = false;
        if (status == STATUS_CONNECTED && memberId != null) {
            try {
                JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
                String to = obj.has("to") && !obj.get("to").isJsonNull() ? obj.get("to").getAsString() : null;
                if (!TextUtils.isEmpty(to)) {
                    RoomHub.get().sendPrivate(to, json);
                    accepted = true;
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "bad private message", e);
            }
        }
        // The server's ack comes back later, as over a socket: after the caller has posted its
        // send timeout.
        final boolean result = accepted;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendResult(ackId, result);
            }
        });
    }

    /** Acknowledges a received message by its ack id; the in-process hub needs no acknowledgement. */
    public void sendAck(int ackId) {
    }

    /** Sends a command to the server; the in-process hub answers no commands. */
    public void sendCommand(int cmd) {
    }

    public void requestMoreMike(long to, int type) {
        sendMike(to, type, false);
    }

    public void replyMoreMike(long to, boolean agree) {
        sendMike(to, 2, agree);
    }

    /** Answers member memberId's (a director's) stream switch: agreed or not. */
    public void switchFlow(long memberId, boolean agree) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", "switch_flow");
        obj.addProperty("agree", agree);
        sendToMember(memberId, DATA_SWITCH_FLOW, obj);
    }

    private void sendMike(long to, int type, boolean agree) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type);
        obj.addProperty("agree", agree);
        sendToMember(to, DATA_MORE_MIKE, obj);
    }

    /** Hands member to the data obj of that kind, from this member. */
    private void sendToMember(long to, int kind, JsonObject obj) {
        if (status != STATUS_CONNECTED || memberId == null) {
            return;
        }
        obj.addProperty("from", Long.parseLong(memberId));
        RoomHub.get().sendToMember(String.valueOf(to), kind, obj.toString().getBytes(UTF8));
    }

    private void publishJson(JsonObject obj) {
        String room = RoomHub.get().roomOf(this);
        if (status == STATUS_CONNECTED && room != null) {
            RoomHub.get().publish(room, RoomHub.JSON, obj.toString().getBytes(UTF8));
        }
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        listener.onStatusChanged(newStatus);
    }

    @Override
    public String getMemberId() {
        return memberId;
    }

    @Override
    public void onRoomMessage(String roomId, int kind, byte[] body) {
        try {
            switch (kind) {
                case RoomHub.CHAT:
                    listener.onChat(new ChatMessage(body));
                    break;
                case RoomHub.GIFT:
                    listener.onGift(new GiftMessage(body));
                    break;
                case RoomHub.PRAISE:
                    listener.onPraise(new PraiseMessage(body));
                    break;
                case RoomHub.JSON:
                    listener.onJson(new JsonMessage(body));
                    break;
                case RoomHub.ROOM_INFO:
                    listener.onRoomInfo(new RoomInfoMessage(body));
                    break;
                case RoomHub.USER_LIST:
                    listener.onUserList(new UserListMessage(body));
                    break;
                case RoomHub.USER:
                    listener.onSingleUser(new SingleUserMessage(body));
                    break;
                case RoomHub.NOTICE:
                    listener.onServerNotice(new ServerNoticeMessage(body));
                    break;
                case RoomHub.USER_STATUS:
                    listener.onUserStatus(new UserStatusMessage(body));
                    break;
                default:
                    listener.onRawData(body);
                    break;
            }
        } catch (PacketException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onPrivateMessage(String json) {
        listener.onPrivateChat(json);
    }

    @Override
    public void onMemberData(int kind, byte[] data) {
        if (kind == DATA_MORE_MIKE) {
            listener.onMoreMikeLive(data);
        } else if (kind == DATA_DIRECT_MESSAGE) {
            listener.onDirectMessage(data);
        } else if (kind == DATA_DIRECT_LIVE) {
            listener.onDirectLive(data);
        } else if (kind == DATA_DIRECTOR_LIVE_STATUS) {
            listener.onDirectorLiveStatus(data);
        } else {
            listener.onRawData(data);
        }
    }
}
