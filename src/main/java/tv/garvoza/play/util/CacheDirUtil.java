/*
 * Resolves a file by name in an images folder under the external cache, or under the internal
 * cache when external storage is unavailable; it creates the folder, not the file.
 */
package tv.garvoza.play.util;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存目录
 */
public class CacheDirUtil {

    public static File getImageFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
