// Stand-in for the live IM SDK's JsonMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A room event as JSON. */
public class JsonMessage extends BodyMessage {

    public JsonMessage(byte[] body) {
        super(body);
    }
}
