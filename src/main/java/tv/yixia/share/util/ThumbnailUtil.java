/*
 * Turns share images into JPEG bytes and shrinks bitmaps to fit a side and a size limit.
 * compressBitmap first caps the long side with scale, then keeps cutting it by a quarter while
 * jpegSize reports too many bytes.
 */
package tv.yixia.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享缩略图: 微信要求缩略图不超过 32KB
 */
public class ThumbnailUtil {

    /**
     * Encodes at JPEG quality 100. Recycling happens only after compression, and the caller must
     * not use a recycled bitmap afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 缩到长边不超过 maxSide 像素, 再继续缩小直到 JPEG 不超过 maxKb
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSide, int maxKb) {
        Bitmap result = scale(bitmap, maxSide);
        // Example: a 1000x500 bitmap with maxSide 400 first becomes 400x200. While it is still too
        // large it becomes 300x150, then 225x112. The loop also stops once either side is 8 px or
        // less, so the result can still exceed maxKb.
        while (jpegSize(result) > maxKb * 1024 && result.getWidth() > 8 && result.getHeight() > 8) {
            result = scale(result, Math.max(result.getWidth(), result.getHeight()) * 3 / 4);
        }
        return result;
    }

    private static Bitmap scale(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        // Returns the same bitmap object, not a copy, when it already fits or has no size.
        if (longSide <= maxSide || longSide == 0) {
            return bitmap;
        }
        float ratio = (float) maxSide / longSide;
        // Math.max keeps each side at least 1 px. For example, 1000x2 scaled to 100 would give a
        // height of 0.2, which truncates to 0 and is raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * ratio)),
                Math.max(1, (int) (height * ratio)), true);
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.size();
    }
}
