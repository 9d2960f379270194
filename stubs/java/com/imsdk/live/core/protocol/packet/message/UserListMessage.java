// Stand-in for the live IM SDK's UserListMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** The room's viewer list. */
public class UserListMessage extends BodyMessage {

    public UserListMessage(byte[] body) {
        super(body);
    }
}
