/*
 * Adds nothing of its own; behaves exactly like BasePushHandler.
 */
package com.valvivio.push.handler;

public class ChatPushHandler extends BasePushHandler {

}
