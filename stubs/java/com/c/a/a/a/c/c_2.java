// Stand-in for the listener of the in-house IM socket SDK, kept under the app's names.
package com.c.a.a.a.c;

import com.c.a.a.b.a.a.h;
import com.c.a.a.b.a.a.j;
import com.c.a.a.b.a.a.l;
import com.chat.im.sdk.protocol.message.packet.ChatPacket;
import com.chat.im.sdk.protocol.message.packet.GiftPacket;
import com.chat.im.sdk.protocol.message.packet.JsonMessagePacket;
import com.chat.im.sdk.protocol.message.packet.PraisePacket;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;
import com.chat.im.sdk.protocol.message.packet.UserListPacket;
import com.chat.im.sdk.protocol.message.packet.UserPacket;

public interface c_2 {

    /** The result of a private send, by ack id. */
    void a(String ackId, boolean success);

    /** A private message (JSON). */
    void b(String content);

    /** Server information (JSON with "serverTime"), after login. */
    void a(String serviceInfo);

    void a(UserPacket packet);

    void a(UserListPacket packet);

    /** Login answered; the session can start. */
    void a(h loginReply);

    void a(RoomInfoPacket packet);

    /** Connection state: 1 connecting, 3 connected, 0 closed, -3 lost. */
    void a(int state);

    void a(ChatPacket packet);

    /** Director message. */
    void a(byte[] msg);

    /** Director acknowledgement. */
    void b(byte[] msg);

    /** Director live event. */
    void c(byte[] msg);

    /** Director session closed. */
    void d(byte[] msg);

    /** Director live status. */
    void e(byte[] msg);

    /** Co-host (mike) request or answer (JSON bytes). */
    void f(byte[] msg);

    /** Mic turn data. */
    void g(byte[] msg);

    void a(j userStatus);

    void a(GiftPacket packet);

    void a(PraisePacket packet);

    void a(l notice);

    void a(JsonMessagePacket packet);
}
