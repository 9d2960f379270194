/*
 * Holds a token set at construction; onRegistered has an empty body here.
 */
package com.valvivio.push.result;

import com.valvivio.push.manager.ChannelFactory;

public class PushResult {

    private String token;

    public PushResult(String token) {
        this.token = token;
    }

    public void onRegistered(boolean success, ChannelFactory.ChannelType type, String msg) {

    }

    public String getToken() {
        return this.token;
    }
}
