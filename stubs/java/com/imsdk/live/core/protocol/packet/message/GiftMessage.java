// Stand-in for the live IM SDK's GiftMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's GiftPacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.GiftPacket;

/** A gift sent in the room. */
public class GiftMessage extends GiftPacket {

    public GiftMessage(byte[] body) throws PacketException {
        super(body);
    }
}
