/*
 * Empty abstract base for the push channels, adding nothing to PushChannel.
 */
package com.valvivio.push.channel;

public abstract class BasePushChannel implements PushChannel {

}
