package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * A room event as JSON; its "type" tells what it is.
 */
public class JsonMessagePacket extends BodyPacket {

	public JsonMessagePacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public JsonMessagePacket(byte[] body) throws PacketException {
		super(body);
	}
}
