// Stand-in for the live IM SDK's RoomInfoMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's RoomInfoPacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;

/** The room's state. */
public class RoomInfoMessage extends RoomInfoPacket {

    public RoomInfoMessage(byte[] body) throws PacketException {
        super(body);
    }
}
