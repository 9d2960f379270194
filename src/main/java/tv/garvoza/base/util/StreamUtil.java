/*
 * Copies an InputStream into a byte array, 8 KB at a time, until read returns -1. The caller still
 * owns the stream and must close it.
 */
package tv.garvoza.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams to the end.
 */
public class StreamUtil {

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
