// Stand-in for the IM socket SDK's SocketConfig (com.client.sdk.socket.config): the live IM SDK's ImConfig under this name.
package com.client.sdk.socket.config;

import com.imsdk.live.core.client.ImConfig;

/** Where and how the IM client connects (see ImConfig). */
public class SocketConfig extends ImConfig {
}
