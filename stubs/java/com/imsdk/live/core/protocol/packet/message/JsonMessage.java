// Stand-in for the live IM SDK's JsonMessage (com.imsdk.live.core.protocol.packet.message): the socket SDK's JsonMessagePacket under this name.
package com.imsdk.live.core.protocol.packet.message;

import com.chat.client.core.packet.PacketException;
import com.chat.im.sdk.protocol.message.packet.JsonMessagePacket;

/** A room event as JSON. */
public class JsonMessage extends JsonMessagePacket {

    public JsonMessage(byte[] body) throws PacketException {
        super(body);
    }
}
