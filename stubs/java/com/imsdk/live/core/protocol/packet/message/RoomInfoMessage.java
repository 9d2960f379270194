// Stand-in for the live IM SDK's RoomInfoMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** The room's state. */
public class RoomInfoMessage extends BodyMessage {

    public RoomInfoMessage(byte[] body) {
        super(body);
    }
}
