/*
 * Host, port and server time of the IM service. Unlike the other beans here, it does not implement
 * Serializable, so it cannot go through Java serialization or an Intent's Serializable extra as it
 * is.
 */
package tv.garvoza.play.bean;

/**
 * IM 服务信息
 */
public class IMServiceInfo {

    private String host;
    private int port;
    private long serverTime;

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

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
