// Stand-in for the live IM SDK's PraiseMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's PraisePacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.PraisePacket;

/** Likes given in the room. */
public class PraiseMessage extends PraisePacket {

    public PraiseMessage(byte[] body) throws PacketException {
        super(body);
    }
}
