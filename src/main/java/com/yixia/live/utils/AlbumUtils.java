/*
 * Saves a bitmap as a JPEG in the public Pictures directory, then broadcasts a media scan for the
 * new file. Every failure path returns false before the broadcast.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到相册（Pictures 目录）并通知媒体库
 */
public class AlbumUtils {

    /**
     * @return false for a null bitmap or when the file cannot be written
     */
    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs is only tried when the directory is missing; if it then fails, nothing is
        // written.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("AlbumUtils", "save failed", e);
            return false;
        } finally {
            // The stream is closed on both the success and the failure path, and an error on close
            // is swallowed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // This line is only reached after the write, so the scanner is asked about a file that
        // exists.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
