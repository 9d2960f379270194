package com.yixia.base.bean;

/**
 * 设备会话: the access token the device is signed in with, null when logged out.
 */
public class DeviceBean {

    private static final DeviceBean INSTANCE = new DeviceBean();

    private String accessToken;

    public static DeviceBean getInstance() {
        return INSTANCE;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public synchronized void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
