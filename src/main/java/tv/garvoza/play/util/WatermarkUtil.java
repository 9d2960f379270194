/*
 * Draws the word LIVE in translucent white with a soft dark shadow, centred on a transparent
 * bitmap a quarter as tall as it is wide, and writes it to the given file as PNG. Returns whether
 * compression succeeded. A failure to open the file is logged and returns false, and the bitmap is
 * recycled on every path.
 */
package tv.garvoza.play.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 推流水印图
 */
public class WatermarkUtil {

    /**
     * 生成宽 width、高 width/4 的半透明文字水印，保存为 png
     */
    public static boolean saveWatermarkImage(int width, File file) {
        // The floor of 1 keeps the bitmap height above zero for narrow widths: width 200 gives 50,
        // width 3 gives 1.
        int height = Math.max(1, width / 4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setTextSize(height * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(2, 1, 1, Color.argb(120, 0, 0, 0));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs sit centred vertically.
        canvas.drawText("LIVE", width / 2f, height / 2f - (fm.ascent + fm.descent) / 2f, paint);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("WatermarkUtil", "save failed", e);
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
