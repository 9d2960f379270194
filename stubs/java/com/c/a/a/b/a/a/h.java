// Stand-in for a packet of the in-house IM socket SDK, kept under the app's name: The server's answer to a login (a JSON text).
package com.c.a.a.b.a.a;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

public class h extends BodyPacket {

    public h(byte[] body) throws PacketException {
        super(body);
    }
}
