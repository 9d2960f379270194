/*
 * Holds the viewer list as raw body bytes; both constructors leave the check and the copy to
 * BodyPacket.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * The room's viewer list.
 */
public class UserListPacket extends BodyPacket {

	public UserListPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public UserListPacket(byte[] body) throws PacketException {
		super(body);
	}
}
