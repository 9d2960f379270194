// Stand-in for the live IM SDK's UserStatusMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's j under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.c.a.a.b.a.a.j;

/** A user's online status changing. */
public class UserStatusMessage extends j {

    public UserStatusMessage(byte[] body) throws PacketException {
        super(body);
    }
}
