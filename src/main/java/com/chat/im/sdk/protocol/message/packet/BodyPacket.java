/*
 * Base for room messages that keep their whole body as raw bytes: the superclass constructor
 * checks size against the bytes left and then calls decodeBody, which copies exactly size bytes.
 */
package com.chat.im.sdk.protocol.message.packet;

import com.chat.client.core.packet.DecodablePacket;
import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

/**
 * A room message whose body is the JSON text the server sent.
 */
public abstract class BodyPacket extends DecodablePacket {
	/**
	 * Has no initializer on purpose: decodeBody fills it while the super constructor runs, and an
	 * initializer would run afterwards and wipe it.
	 */
	private byte[] body;

	public BodyPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	public BodyPacket(byte[] body) throws PacketException {
		this(ByteBuffer.wrap(body), body.length);
	}

	@Override
	protected void decodeBody(ByteBuffer byteBuffer) throws PacketException {
		body = new byte[size];
		byteBuffer.get(body);
	}

	public byte[] getBody() {
		return body;
	}

	protected void setBody(byte[] body) {
		this.body = body;
	}
}
