// Stand-in for the live IM SDK's PraiseMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** Likes given in the room. */
public class PraiseMessage extends BodyMessage {

    public PraiseMessage(byte[] body) {
        super(body);
    }
}
