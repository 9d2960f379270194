package tv.garvoza.base.util;

/**
 * Keys shared with the server.
 */
public class ConstantKey {

    private static final String KEY_563 = "garvoza-pay-563";

    /**
     * The key the pay and exchange parameters are encrypted with (CryptoUtil).
     */
    public static String getKey563() {
        return KEY_563;
    }
}
