/*
 * Reads an image file, shrinks it so its longer side is at most 640 pixels, and writes it as a
 * JPEG into the app cache under a fixed name prefix. clearTempFiles later deletes every cache file
 * with that prefix. A first decode reads only the dimensions, so a power-of-two sample size can be
 * chosen before the real decode.
 */
package tv.garvoza.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 上传头像前把图片缩到不超过 640 像素并存成临时文件, 上传后清掉
 */
public class AvatarFileHelper {
    private static final String PREFIX = "avatar_tmp_";
    private static final int MAX_SIDE = 640;

    /**
     * @return 临时文件路径; 图片读不出或写不了时为 null
     */
    public static String prepareAvatar(Context context, String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Bounds-only decode: it allocates no pixels and fills only outWidth and outHeight. A file
        // that cannot be read leaves both non-positive.
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size as long as one more halving would still keep the long side at or
        // above 640. Example: 3000x2000 gets sample size 4 and decodes to about 750x500, which the
        // scale step below turns into 640x427.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // The millisecond timestamp in the name keeps separate calls from writing over one file.
        File file = new File(context.getCacheDir(), PREFIX + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return null;
        }
        return file.getPath();
    }

    public static void clearTempFiles(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(PREFIX)) {
                file.delete();
            }
        }
    }
}
