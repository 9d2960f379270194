package com.chat.client.core.packet;

/**
 * A packet that can't be read or written.
 */
public class PacketException extends Exception {

	public PacketException(String message) {
		super(message);
	}

	public PacketException(String message, Throwable cause) {
		super(message, cause);
	}
}
