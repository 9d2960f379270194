// Stand-in for the live IM SDK's ServerNoticeMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

/** A notice from the server to everyone (a JSON text). */
public class ServerNoticeMessage extends BodyPacket {

    public ServerNoticeMessage(byte[] body) throws PacketException {
        super(body);
    }
}
