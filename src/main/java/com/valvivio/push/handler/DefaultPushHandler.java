/*
 * UmengPushChannel fetches this handler from HandlerRegistry; it only inherits BasePushHandler.
 */
package com.valvivio.push.handler;

public class DefaultPushHandler extends BasePushHandler {

}
