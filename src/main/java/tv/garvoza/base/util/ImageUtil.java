/*
 * Scales bitmaps and blurs them in place with a separable box blur. Each pass averages every pixel
 * with its neighbours along rows, then along columns, and blurBitMap runs that pair twice.
 * scaleBitmap supplies the mutable bitmap the blur requires.
 */
package tv.garvoza.base.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for blurred backgrounds.
 */
public class ImageUtil {

    /**
     * A mutable copy of the bitmap at width x height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back the source itself or an immutable bitmap; copying gives
        // a distinct mutable result that blurBitMap can change.
        if (!scaled.isMutable() || scaled == bitmap) {
            scaled = scaled.copy(Bitmap.Config.ARGB_8888, true);
        }
        return scaled;
    }

    /**
     * Blurs a mutable bitmap in place with a box blur of the given radius, run twice.
     */
    public static Bitmap blurBitMap(Bitmap bitmap, int radius) {
        // Immutable bitmaps come back unblurred, because setPixels would throw on them.
        if (bitmap == null || radius < 1 || !bitmap.isMutable()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // Rows go from pixels into temp and columns from temp back into pixels, so pixels
            // holds the result after each pass.
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the samples read, so with
                // radius 2 the first pixel averages 3 values, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] =
                        ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
