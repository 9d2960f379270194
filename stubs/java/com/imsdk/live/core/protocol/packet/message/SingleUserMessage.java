// Stand-in for the live IM SDK's SingleUserMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** One viewer entering (type 1) or leaving; the body is the user's JSON. */
public class SingleUserMessage extends BodyMessage {

    private final byte type;

    public SingleUserMessage(byte type, byte[] body) {
        super(body);
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
