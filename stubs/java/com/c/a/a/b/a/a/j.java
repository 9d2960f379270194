// Stand-in for a packet of the in-house IM socket SDK, kept under the app's name: A user's online status changing (a JSON text).
package com.c.a.a.b.a.a;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

public class j extends BodyPacket {

    public j(byte[] body) throws PacketException {
        super(body);
    }
}
