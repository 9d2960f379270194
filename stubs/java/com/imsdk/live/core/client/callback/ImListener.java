// Stand-in for the live IM SDK's ImListener (com.imsdk.live.core.client.callback).
package com.imsdk.live.core.client.callback;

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

public interface ImListener {

    void onLogin(LoginMessage message);

    void onChat(ChatMessage message);

    void onGift(GiftMessage message);

    void onPraise(PraiseMessage message);

    /** JSON with "serverTime". */
    void onServiceInfo(String jsonServiceInfo);

    void onUserList(UserListMessage message);

    void onRoomInfo(RoomInfoMessage message);

    void onUserStatus(UserStatusMessage message);

    void onSingleUser(SingleUserMessage message);

    void onJson(JsonMessage message);

    void onServerNotice(ServerNoticeMessage message);

    /** 1 connecting, 3 connected, 0 closed, -3 lost. */
    void onStatusChanged(int status);

    void onSendResult(String ackId, boolean success);

    void onPrivateChat(String json);

    void onDirectMessage(byte[] bytes);

    void onDirectAck(byte[] bytes);

    void onDirectLive(byte[] bytes);

    void onDirectClosed(byte[] bytes);

    void onDirectorLiveStatus(byte[] bytes);

    void onMoreMikeLive(byte[] bytes);

    void onRawData(byte[] bytes);
}
