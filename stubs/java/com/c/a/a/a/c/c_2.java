// Stand-in for the listener of the in-house IM socket SDK, kept under the app's names: the live IM SDK's ImListener
// under its obfuscated names (each ImListener callback goes to the member of this name that takes it).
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

public interface c_2 extends ImListener {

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

    /** Mic turn data (member data of other kinds). */
    void g(byte[] msg);

    void a(j userStatus);

    void a(GiftPacket packet);

    void a(PraisePacket packet);

    void a(l notice);

    void a(JsonMessagePacket packet);

    @Override default void onLogin(LoginMessage message) { a((h) message); }
    @Override default void onChat(ChatMessage message) { a((ChatPacket) message); }
    @Override default void onGift(GiftMessage message) { a((GiftPacket) message); }
    @Override default void onPraise(PraiseMessage message) { a((PraisePacket) message); }
    @Override default void onServiceInfo(String jsonServiceInfo) { a(jsonServiceInfo); }
    @Override default void onUserList(UserListMessage message) { a((UserListPacket) message); }
    @Override default void onRoomInfo(RoomInfoMessage message) { a((RoomInfoPacket) message); }
    @Override default void onUserStatus(UserStatusMessage message) { a((j) message); }
    @Override default void onSingleUser(SingleUserMessage message) { a((UserPacket) message); }
    @Override default void onJson(JsonMessage message) { a((JsonMessagePacket) message); }
    @Override default void onServerNotice(ServerNoticeMessage message) { a((l) message); }
    @Override default void onStatusChanged(int status) { a(status); }
    @Override default void onSendResult(String ackId, boolean success) { a(ackId, success); }
    @Override default void onPrivateChat(String json) { b(json); }
    @Override default void onDirectMessage(byte[] bytes) { a(bytes); }
    @Override default void onDirectAck(byte[] bytes) { b(bytes); }
    @Override default void onDirectLive(byte[] bytes) { c(bytes); }
    @Override default void onDirectClosed(byte[] bytes) { d(bytes); }
    @Override default void onDirectorLiveStatus(byte[] bytes) { e(bytes); }
    @Override default void onMoreMikeLive(byte[] bytes) { f(bytes); }
    @Override default void onRawData(byte[] bytes) { g(bytes); }
}
