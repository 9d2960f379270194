// Stand-in for a packet of the in-house IM socket SDK, kept under the app's name: A notice from the server to everyone (a JSON text).
package com.c.a.a.b.a.a;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.BodyPacket;

public class l extends BodyPacket {

    public l(byte[] body) throws PacketException {
        super(body);
    }

    /** The body. */
    public byte[] e() {
        return getBody();
    }
}
