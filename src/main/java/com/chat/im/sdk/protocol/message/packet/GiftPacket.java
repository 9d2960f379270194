/*
 * Holds one gift event as raw body bytes; both constructors leave the check and the copy to
 * BodyPacket.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * A gift sent in the room.
 */
public class GiftPacket extends BodyPacket {

	public GiftPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public GiftPacket(byte[] body) throws PacketException {
		super(body);
	}
}
