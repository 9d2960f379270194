// Stand-in for the live IM SDK's UserListMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's UserListPacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.UserListPacket;

/** The room's viewer list. */
public class UserListMessage extends UserListPacket {

    public UserListMessage(byte[] body) throws PacketException {
        super(body);
    }
}
