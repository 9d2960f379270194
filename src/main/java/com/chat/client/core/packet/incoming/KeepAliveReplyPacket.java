/*
 * Incoming reply to a keep-alive packet: decoding its body takes exactly one byte from the buffer
 * into value, and it reports a fixed display name.
 */
package com.chat.client.core.packet.incoming;

import com.chat.client.core.packet.DecodablePacket;
import com.chat.client.core.packet.PacketException;

import java.nio.ByteBuffer;

public class KeepAliveReplyPacket extends DecodablePacket {
	private byte value;

	public KeepAliveReplyPacket(ByteBuffer byteBuffer, int size) throws PacketException {
		super(byteBuffer, size);
	}

	@Override
	public String getPacketName() {
		return "Keep Alive Reply Packet";
	}

	@Override
	protected void decodeBody(ByteBuffer byteBuffer) throws PacketException {
		value = byteBuffer.get();
	}

}
