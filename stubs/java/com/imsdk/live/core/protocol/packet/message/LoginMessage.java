// Stand-in for the live IM SDK's LoginMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's h under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.c.a.a.b.a.a.h;

/** The server's answer to a login. */
public class LoginMessage extends h {

    public LoginMessage(byte[] body) throws PacketException {
        super(body);
    }
}
