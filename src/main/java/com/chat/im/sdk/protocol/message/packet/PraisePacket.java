/*
 * Holds a like event as raw body bytes; both constructors leave the check and the copy to
 * BodyPacket.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * Likes given in the room.
 */
public class PraisePacket extends BodyPacket {

	public PraisePacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public PraisePacket(byte[] body) throws PacketException {
		super(body);
	}
}
