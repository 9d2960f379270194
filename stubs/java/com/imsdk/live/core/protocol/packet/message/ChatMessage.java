// Stand-in for the live IM SDK's ChatMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's ChatPacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.ChatPacket;

/** A chat line said in the room. */
public class ChatMessage extends ChatPacket {

    public ChatMessage(byte[] body) throws PacketException {
        super(body);
    }
}
