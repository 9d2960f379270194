/*
 * Builds one OkHttpClient lazily and shares it; 15 s connect, 30 s read and 60 s write timeouts.
 */
package com.yixia.base.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络初始化: the one HTTP client of the network layer.
 */
public class NetworkManager {

    private static OkHttpClient client;

    public static synchronized void init() {
        // Repeat calls keep the first client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static synchronized OkHttpClient getClient() {
        // Creates the client on first use, so callers need not call init first.
        init();
        return client;
    }
}
