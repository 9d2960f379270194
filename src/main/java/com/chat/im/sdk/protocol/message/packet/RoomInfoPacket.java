/*
 * Holds the room state as raw body bytes; both constructors leave the size check and the copy to
 * BodyPacket.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * The room's state (viewers, likes ...).
 */
public class RoomInfoPacket extends BodyPacket {

	public RoomInfoPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public RoomInfoPacket(byte[] body) throws PacketException {
		super(body);
	}
}
