// Stand-in for the live IM SDK's SingleUserMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's UserPacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.UserPacket;

/** One viewer entering (type 1) or leaving: the first byte the type, then the user's JSON. */
public class SingleUserMessage extends UserPacket {

    public SingleUserMessage(byte[] body) throws PacketException {
        super(body);
    }
}
