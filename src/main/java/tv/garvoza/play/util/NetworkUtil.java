/*
 * Reports connectivity by delegating to DeviceUtil.isNetworkConnected.
 */
package tv.garvoza.play.util;

import android.content.Context;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return DeviceUtil.isNetworkConnected(context);
    }
}
