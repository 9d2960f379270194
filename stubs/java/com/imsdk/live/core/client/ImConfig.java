// Stand-in for the live IM SDK's ImConfig (com.imsdk.live.core.client); the socket SDK's SocketConfig is this class.
package com.imsdk.live.core.client;

/** Where and how the IM client connects. */
public class ImConfig {

    private String host;
    private int port;
    private byte sdkCode;
    private int readTimeout;
    private int heartbeatInterval;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public byte getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(byte sdkCode) {
        this.sdkCode = sdkCode;
    }

    /** Seconds without data before the connection counts as lost. */
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }
}
