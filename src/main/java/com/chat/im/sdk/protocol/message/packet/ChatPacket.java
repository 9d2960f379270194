/*
 * Holds one chat line as raw body bytes; both constructors leave the check and the copy to
 * BodyPacket.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * A chat line said in the room.
 */
public class ChatPacket extends BodyPacket {

	public ChatPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public ChatPacket(byte[] body) throws PacketException {
		super(body);
	}
}
