// Stand-in for the live IM SDK's ChatMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** A chat line said in the room. */
public class ChatMessage extends BodyMessage {

    public ChatMessage(byte[] body) {
        super(body);
    }
}
