/*
 * Incoming packet with an empty body: its decodeBody consumes no bytes, so decoding depends only
 * on the superclass's handling of buffer and size.
 */
package com.chat.client.core.packet.incoming;

import com.chat.client.core.packet.DecodablePacket;
import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

public class ReplyPacket extends DecodablePacket {

	public ReplyPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	@Override
	protected void decodeBody(ByteBuffer byteBuffer) throws PacketException {
	}
}
