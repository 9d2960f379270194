// Stand-in for the live IM SDK's message base (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A message from the server; its body is the JSON text it carries. */
public abstract class BodyMessage {

    private final byte[] body;

    protected BodyMessage(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    public byte[] getBody() {
        return body;
    }
}
