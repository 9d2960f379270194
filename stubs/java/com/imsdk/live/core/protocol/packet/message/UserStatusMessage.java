// Stand-in for the live IM SDK's UserStatusMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

/** A user's online status changing (a JSON text). */
public class UserStatusMessage extends BodyPacket {

    public UserStatusMessage(byte[] body) throws PacketException {
        super(body);
    }
}
