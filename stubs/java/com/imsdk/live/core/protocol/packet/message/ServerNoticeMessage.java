// Stand-in for the live IM SDK's ServerNoticeMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's l under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.c.a.a.b.a.a.l;

/** A notice from the server to everyone. */
public class ServerNoticeMessage extends l {

    public ServerNoticeMessage(byte[] body) throws PacketException {
        super(body);
    }
}
