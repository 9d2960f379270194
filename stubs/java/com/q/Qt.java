// Stand-in for the com.q.Qt statistics SDK: statistics are a service not rebuilt here.
package com.q;

import android.content.Context;
import android.util.Log;

/** Keeps the device id and channel the app starts it with. */
public class Qt {

    private static String deviceUniqId;
    private static String channel;
    private static boolean started;

    public static void setDeviceUniqID(String id) {
        deviceUniqId = id;
    }

    public static void start(Context context, String channelCode) {
        channel = channelCode;
        started = true;
        Log.i("Qt", "start channel=" + channelCode + " device=" + deviceUniqId);
    }

    public static String getDeviceUniqID() {
        return deviceUniqId;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isStarted() {
        return started;
    }
}
