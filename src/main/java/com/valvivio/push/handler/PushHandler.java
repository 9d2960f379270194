/*
 * Declares no methods; BasePushHandler implements it as the handler type.
 */
package com.valvivio.push.handler;

public interface PushHandler {

}
