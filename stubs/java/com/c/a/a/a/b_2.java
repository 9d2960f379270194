// Stand-in for the client of the in-house IM socket SDK, kept under the app's names; served by RoomHub in-process.
package com.c.a.a.a;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.c.a.a.a.c.c_2;
import com.c.a.a.b.a.a.h;
import com.c.a.a.b.a.a.j;
import com.c.a.a.b.a.a.l;
import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.ChatPacket;
import com.chat.im.sdk.protocol.message.packet.GiftPacket;
import com.chat.im.sdk.protocol.message.packet.JsonMessagePacket;
import com.chat.im.sdk.protocol.message.packet.PraisePacket;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;
import com.chat.im.sdk.protocol.message.packet.UserListPacket;
import com.chat.im.sdk.protocol.message.packet.UserPacket;
import com.client.sdk.socket.RoomHub;
import com.client.sdk.socket.config.SocketConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * One IM connection. Callbacks come on the thread that caused them, but for the send ack (main thread, later). Members the app calls under
 * their obfuscated names keep those names.
 */
public class b_2 implements RoomHub.Member {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_LOST = -3;

    /** Kinds of member data (RoomHub.sendToMember). */
    public static final int DATA_MORE_MIKE = 1;
    public static final int DATA_TURN_MIC = 2;

    private static final String TAG = "ImSocket";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SocketConfig config;
    private final c_2 listener;
    private volatile int state = STATE_CLOSED;
    private String memberId;
    private boolean sessionStarted;
    private int lastAckId;
    private int lastCommand;

    private b_2(SocketConfig config, c_2 listener) {
        this.config = config;
        this.listener = listener;
    }

    /** Creates a client for the config; connect with c(). */
    public static b_2 a(SocketConfig config, c_2 listener) {
        return new b_2(config, listener);
    }

    public SocketConfig getConfig() {
        return config;
    }

    /** The connection state (see STATE_*). */
    public int e() {
        return state;
    }

    /** Connects. */
    public void c() {
        if (state == STATE_CONNECTED || state == STATE_CONNECTING) {
            return;
        }
        setState(STATE_CONNECTING);
        if (config == null || TextUtils.isEmpty(config.getHost())) {
            setState(STATE_LOST);
            return;
        }
        setState(STATE_CONNECTED);
    }

    /** Logs in as memberId; the answer comes as a(h) and a(serviceInfo). */
    public void a(String memberId, String secData) {
        if (state != STATE_CONNECTED) {
            return;
        }
        this.memberId = memberId;
        RoomHub.get().login(this);
        JsonObject info = new JsonObject();
        info.addProperty("serverTime", System.currentTimeMillis());
        listener.a(info.toString());
        JsonObject reply = new JsonObject();
        reply.addProperty("memberid", memberId);
        reply.addProperty("result", 1);
        try {
            listener.a(new h(reply.toString().getBytes(UTF8)));
        } catch (PacketException e) {
            Log.w(TAG, e);
        }
    }

    /** Starts the session after login. */
    public void h() {
        sessionStarted = state == STATE_CONNECTED && memberId != null;
    }

    /** Joins a room; its messages come to the listener from now on. */
    public void a(String roomId) {
        if (state == STATE_CONNECTED && !TextUtils.isEmpty(roomId)) {
            RoomHub.get().join(this, roomId);
        }
    }

    /** Leaves the room. */
    public void g() {
        RoomHub.get().leave(this);
    }

    /** Sends a private message (JSON with "to"); the result comes to a(ackId, success). */
    public void b(String json, final String ackId) {
        boolean accepted = false;
        if (state == STATE_CONNECTED && memberId != null) {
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
                listener.a(ackId, result);
            }
        });
    }

    /** Acknowledges a received message by its ack id. */
    public void a(int ackId) {
        lastAckId = ackId;
    }

    /** Asks member `to` to co-host (type is the request kind). */
    public void a(long to, int type) {
        sendMike(to, type, false);
    }

    /** Answers member `to`'s co-host request. */
    public void b(long to, boolean agree) {
        sendMike(to, 2, agree);
    }

    /** Sends a command to the server. */
    public void b(int cmd) {
        lastCommand = cmd;
    }

    /** Closes; with reconnect false it stays closed. */
    public void a(boolean reconnect) {
        RoomHub.get().logout(this);
        sessionStarted = false;
        setState(reconnect ? STATE_LOST : STATE_CLOSED);
    }

    private void sendMike(long to, int type, boolean agree) {
        if (state != STATE_CONNECTED || memberId == null) {
            return;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type);
        obj.addProperty("from", Long.parseLong(memberId));
        obj.addProperty("agree", agree);
        RoomHub.get().sendToMember(String.valueOf(to), DATA_MORE_MIKE, obj.toString().getBytes(UTF8));
    }

    private void setState(int newState) {
        state = newState;
        listener.a(newState);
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
                    listener.a(new ChatPacket(body));
                    break;
                case RoomHub.GIFT:
                    listener.a(new GiftPacket(body));
                    break;
                case RoomHub.PRAISE:
                    listener.a(new PraisePacket(body));
                    break;
                case RoomHub.JSON:
                    listener.a(new JsonMessagePacket(body));
                    break;
                case RoomHub.ROOM_INFO:
                    listener.a(new RoomInfoPacket(body));
                    break;
                case RoomHub.USER_LIST:
                    listener.a(new UserListPacket(body));
                    break;
                case RoomHub.USER:
                    listener.a(new UserPacket(body));
                    break;
                case RoomHub.NOTICE:
                    listener.a(new l(body));
                    break;
                case RoomHub.USER_STATUS:
                    listener.a(new j(body));
                    break;
                default:
                    Log.w(TAG, "unknown room message kind " + kind);
                    break;
            }
        } catch (PacketException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onPrivateMessage(String json) {
        listener.b(json);
    }

    @Override
    public void onMemberData(int kind, byte[] data) {
        if (kind == DATA_MORE_MIKE) {
            listener.f(data);
        } else if (kind == DATA_TURN_MIC) {
            listener.g(data);
        }
    }
}
