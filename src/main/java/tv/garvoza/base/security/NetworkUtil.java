/*
 * Checks network state through DeviceUtil and picks a gzip reader or the plain stream by peeking
 * at the first bytes.
 */
package tv.garvoza.base.security;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import tv.garvoza.play.util.DeviceUtil;

/**
 * Network state and response streams.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtil.isNetworkConnected(context);
    }

    /**
     * The stream unpacked when it is gzip, else as it is.
     */
    public InputStream decompress(InputStream in) throws IOException {
        BufferedInputStream buffered = new BufferedInputStream(in);
        // The mark lets the two peeked bytes be read again; 0x1f 0x8b is the gzip header, and an
        // empty stream reads -1 and is returned unchanged.
        buffered.mark(2);
        int first = buffered.read();
        int second = buffered.read();
        buffered.reset();
        if (first == 0x1f && second == 0x8b) {
            return new GZIPInputStream(buffered);
        }
        return buffered;
    }
}
