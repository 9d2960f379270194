/*
 * Helpers for describing a file to upload: the name's extension, the byte length, a MIME type
 * looked up by extension with a generic fallback, and an MD5 of the contents read in chunks.
 */
package com.yixia.upload.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 上传文件的扩展名, 长度, MIME 类型和 MD5
 */
public class FileUtils {

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Takes the text after the last dot: a.tar.gz gives gz, while name and name. both give an
        // empty string.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static long getLength(String path) {
        // File.length returns 0 for a file that does not exist, so a missing file and an empty one
        // look the same here.
        return path == null ? 0 : new File(path).length();
    }

    public static String getMimeType(String path) {
        // Lowercased because MimeTypeMap matches lowercase extensions; for example clip.MP4 is
        // looked up as mp4.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path).toLowerCase());
        // Unknown or missing extensions fall back to the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * 文件内容的 MD5, 十六进制小写; 读不了时为空串
     */
    public static String getMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads 8 KB at a time, so large videos are hashed without loading them whole into
            // memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff turns the signed byte into 0 to 255 and %02x pads it to two digits,
                // so 16 digest bytes give 32 characters; a byte of -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a missing file or a read error, returns an empty string
            // instead of throwing.
            return "";
        } finally {
            // Closes the stream whether or not hashing succeeded; errors while closing are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
