/*
 * Outgoing keep-alive packet with command code 0x0A whose body is the single byte passed to the
 * constructor.
 */
package com.chat.client.core.packet.outgoing;

import com.chat.client.core.packet.EncodablePacket;

import java.nio.ByteBuffer;

public class KeepAlivePacket extends EncodablePacket {
	private byte value = 0;
	public KeepAlivePacket(byte value) {
		super((short) 0x0A, true);
		this.value = value;
		commandType = 0x0A;
	}

	@Override
	public String getPacketName() {
		return "Keep Alive Packet";
	}

	@Override
	protected void encodeBody(ByteBuffer byteBuffer) {
		byteBuffer.put(this.value);
	}

	/* (non-Javadoc)
	 * @see com.chat.client.core.packet.EncodablePacket#computeSize(int)
	 */
	@Override
	public int computeSize(int packetId) {
		// The trailing 1 counts the one body byte that encodeBody writes.
		return getHeaderSize() + packetId + getFooterSize() + 1;
	}

}
