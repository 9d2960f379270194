/*
 * Logs chat-server connection attempts through one shared instance with synchronized, chainable
 * setters. setServer records the server and starts the timer, setConnectType tags how the attempt
 * was made, and setConnected logs the outcome with the elapsed time.
 */
package tv.garvoza.play.util;

import android.util.Log;

/**
 * 记录聊天服务器的连接情况：服务器、第几次连接、连接结果
 */
public class ConnectionReporter {

    /**
     * 连接方式
     */
    public enum ConnectType {
        /** 首次连接 */
        FIRST,
        /** 断开后客户端重连 */
        CLIENT_AGAIN,
        /** SDK 自己重连 */
        SDK_AGAIN
    }

    private static final String TAG = "ConnectionReporter";
    private static final ConnectionReporter instance = new ConnectionReporter();

    private String server;
    private ConnectType connectType = ConnectType.FIRST;
    private long connectStart;

    public static ConnectionReporter getInstance() {
        return instance;
    }

    public synchronized ConnectionReporter setServer(String server) {
        this.server = server;
        connectStart = System.currentTimeMillis();
        return this;
    }

    public synchronized ConnectionReporter setConnectType(ConnectType type) {
        this.connectType = type;
        return this;
    }

    /**
     * 连接结果，成功时记下用时
     */
    public synchronized ConnectionReporter setConnected(String name, boolean connected) {
        // Without an earlier setServer the start is 0 and the cost logs as -1; a start of 1000 and
        // a current time of 1350 log 350 ms.
        long cost = connectStart > 0 ? System.currentTimeMillis() - connectStart : -1;
        Log.i(TAG, name + " " + server + " " + connectType + (connected ? " connected in " + cost + " ms" : " disconnected"));
        if (!connected) {
            // Restarting the timer on disconnect makes the next success measure from the drop.
            connectStart = System.currentTimeMillis();
        }
        return this;
    }
}
