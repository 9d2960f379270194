/*
 * Static console logger: info and error lines print with a level prefix, but only while
 * loggingEnabled is true.
 */
package com.chat.client.core.log;

public class ChatLog {
	public static boolean loggingEnabled = false;
	

	public static void logInfo(String text) {
		if (loggingEnabled) {
			System.out.println("[INFO] ChatLib:" + text);
		}
	}

	public static void logError(String text) {
		if (loggingEnabled) {
			System.out.println("[ERROR] ChatLib:" + text);
		}
	}
}
