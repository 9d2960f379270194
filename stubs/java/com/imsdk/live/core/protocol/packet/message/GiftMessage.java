// Stand-in for the live IM SDK's GiftMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A gift sent in the room. */
public class GiftMessage extends BodyMessage {

    public GiftMessage(byte[] body) {
        super(body);
    }
}
