package com.chat.client.core.packet;

import java.nio.ByteBuffer;

/**
 * An incoming packet. The constructor reads the body from the buffer, which stands at the first
 * body byte; size is the body length.
 */
public abstract class DecodablePacket {
	protected final int size;

	public DecodablePacket(ByteBuffer byteBuffer, int size) throws PacketException {
		if (size < 0 || size > byteBuffer.remaining()) {
			throw new PacketException("bad body size " + size + ", " + byteBuffer.remaining() + " bytes left");
		}
		this.size = size;
		decodeBody(byteBuffer);
	}

	public String getPacketName() {
		return getClass().getSimpleName();
	}

	public int getSize() {
		return size;
	}

	protected abstract void decodeBody(ByteBuffer byteBuffer) throws PacketException;
}
