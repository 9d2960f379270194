// Stand-in for the live IM SDK's ServerNoticeMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A notice from the server to everyone. */
public class ServerNoticeMessage extends BodyMessage {

    public ServerNoticeMessage(byte[] body) {
        super(body);
    }
}
