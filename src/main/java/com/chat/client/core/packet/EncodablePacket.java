package com.chat.client.core.packet;

import java.nio.ByteBuffer;

/**
 * An outgoing packet: header (command, reply flag, body length), body, footer.
 */
public abstract class EncodablePacket {
	/** Header: 2 bytes command, 1 byte reply flag, 4 bytes body length. */
	private static final int HEADER_SIZE = 7;
	/** Footer: one end marker byte. */
	private static final int FOOTER_SIZE = 1;
	public static final byte END_MARKER = 0x0F;

	protected short commandType;
	protected final boolean needReply;

	public EncodablePacket(short commandType, boolean needReply) {
		this.commandType = commandType;
		this.needReply = needReply;
	}

	public String getPacketName() {
		return getClass().getSimpleName();
	}

	public short getCommandType() {
		return commandType;
	}

	public int getHeaderSize() {
		return HEADER_SIZE;
	}

	public int getFooterSize() {
		return FOOTER_SIZE;
	}

	/**
	 * Size of the whole packet when bodySize bytes of body follow the header.
	 */
	public int computeSize(int bodySize) {
		return getHeaderSize() + bodySize + getFooterSize();
	}

	protected abstract void encodeBody(ByteBuffer byteBuffer);

	/**
	 * Writes the packet; the buffer is flipped, ready to read.
	 */
	public ByteBuffer encode() {
		int total = computeSize(0);
		ByteBuffer buffer = ByteBuffer.allocate(total);
		int bodySize = total - getHeaderSize() - getFooterSize();
		buffer.putShort(commandType);
		buffer.put((byte) (needReply ? 1 : 0));
		buffer.putInt(bodySize);
		encodeBody(buffer);
		buffer.put(END_MARKER);
		buffer.flip();
		return buffer;
	}
}
