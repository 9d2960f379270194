package com.yixia.base.network;

/**
 * 网络配置. The address the server list chose; requests read FrameworkConfig.serverAddress,
 * which is set together with this.
 */
public class NetworkConfig {

    public static String serverAddress;
}
