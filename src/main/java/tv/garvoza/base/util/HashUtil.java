/*
 * Turns text into an MD5 hex digest; hash() is another name for toMd5().
 */
package tv.garvoza.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used to name cached files.
 */
public class HashUtil {

    /**
     * The MD5 of the text as 32 lowercase hex digits.
     */
    public static String toMd5(String text) {
        // Null is hashed like the empty string, so the method never throws on null.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes in 00-ff, two digits per byte, giving 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is a decimal hashCode, not 32 hex digits.
            return String.valueOf(text.hashCode());
        }
    }

    public static String hash(String text) {
        return toMd5(text);
    }
}
