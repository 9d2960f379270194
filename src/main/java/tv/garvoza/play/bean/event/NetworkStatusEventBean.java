/*
 * Event reporting a network state as one of NON, WIFI or MOBILE, fixed at construction.
 */
package tv.garvoza.play.bean.event;

/**
 * 网络状态变化
 */
public class NetworkStatusEventBean {

    public enum Status {
        NON, WIFI, MOBILE
    }

    private Status status;

    public NetworkStatusEventBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
