package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * One viewer entering or leaving. The first byte is the type (1 enters), the rest the user's JSON.
 */
public class UserPacket extends BodyPacket {
	private byte type;

	public UserPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public UserPacket(byte[] body) throws PacketException {
		super(body);
	}

	@Override
	protected void decodeBody(ByteBuffer byteBuffer) throws PacketException {
		if (size < 1) {
			throw new PacketException("user packet without type");
		}
		type = byteBuffer.get();
		byte[] rest = new byte[size - 1];
		byteBuffer.get(rest);
		setBody(rest);
	}

	public byte getType() {
		return type;
	}
}
