package com.yixia.base.network;

/**
 * Outcome of one request, handed to the observers added with NetworkRequest.addCallback.
 */
public class NetworkResult {

    private final boolean success;
    private final int code;
    private final String msg;
    private final Object data;

    public NetworkResult(boolean success, int code, String msg, Object data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The envelope's result, or the HTTP status, or -1 when the server was not reached. */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
