// Stand-in for the live IM SDK's UserStatusMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A user's online status changing. */
public class UserStatusMessage extends BodyMessage {

    public UserStatusMessage(byte[] body) {
        super(body);
    }
}
