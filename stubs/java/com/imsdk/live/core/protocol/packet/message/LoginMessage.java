// Stand-in for the live IM SDK's LoginMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

/** The server's answer to a login (a JSON text). */
public class LoginMessage extends BodyPacket {

    public LoginMessage(byte[] body) throws PacketException {
        super(body);
    }
}
