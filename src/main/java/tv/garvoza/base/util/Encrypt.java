package tv.garvoza.base.util;

import android.util.Log;

/**
 * Encrypts the device data sent with the config request.
 */
public class Encrypt {

    private static final String KEY_375 = "garvoza-config-375";

    /**
     * data encrypted as CryptoUtil does with the config key; "" when data is null or fails.
     */
    public static String get375(String data) {
        if (data == null) {
            return "";
        }
        try {
            return CryptoUtil.encrypt(data, KEY_375);
        } catch (Exception e) {
            Log.e("Encrypt", "encrypt failed", e);
            return "";
        }
    }
}
