// Stand-in for the client of the in-house IM socket SDK, kept under the app's names: the live IM SDK's ImClient
// (com.imsdk.live.core.client) under its obfuscated names; served by RoomHub in-process.
package com.c.a.a.a;

import com.c.a.a.a.c.c_2;
import com.client.sdk.socket.config.SocketConfig;
import com.imsdk.live.core.client.ImClient;

/** One IM connection (see ImClient); members the app calls under their obfuscated names keep those names. */
public class b_2 extends ImClient {

    private int lastAckId;
    private int lastCommand;

    private b_2(SocketConfig config, c_2 listener) {
        super(config, listener);
    }

    /** Creates a client for the config; connect with c(). */
    public static b_2 a(SocketConfig config, c_2 listener) {
        return new b_2(config, listener);
    }

    public int e() { return getStatus(); }
    public void c() { connect(); }
    public void a(String memberId, String secData) { login(memberId, secData); }
    public void h() { startSession(); }
    public void a(String roomId) { joinRoom(roomId); }
    public void g() { leaveRoom(); }
    public void b(String json, String ackId) { sendMessage(json, ackId); }
    public void a(long to, int type) { requestMoreMike(to, type); }
    public void b(long to, boolean agree) { replyMoreMike(to, agree); }

    /** Closes; with reconnect false it stays closed. */
    public void a(boolean reconnect) {
        setReconnect(reconnect);
        disconnect();
    }

    /** Acknowledges a received message by its ack id. */
    public void a(int ackId) {
        lastAckId = ackId;
    }

    /** Sends a command to the server. */
    public void b(int cmd) {
        lastCommand = cmd;
    }
}
