/*
 * Finds an IPv4 address of this device by walking its network interfaces, for requests that report
 * the client address.
 */
package com.yixia.privatechat.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's IPv4 address, sent with pay requests as updateip.
 */
public class NetworkUtils {

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. If there is
     * none, or the enumeration throws, it falls back to the loopback text 127.0.0.1.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
