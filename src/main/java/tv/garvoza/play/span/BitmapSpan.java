/*
 * Image span whose two-argument constructor centres the bitmap on the vertical middle of the text
 * line; the alignment constructor leaves sizing and drawing to ImageSpan. getSize widens the
 * line's font metrics so a tall image fits, and draw offsets the drawable from the baseline by the
 * same centre.
 */
package tv.garvoza.play.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 聊天消息里的小图（等级、勋章...）。不指定对齐时图片在文字行内竖直居中。
 */
public class BitmapSpan extends ImageSpan {

    private final boolean centered;

    public BitmapSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
        centered = true;
    }

    /**
     * @param verticalAlignment ALIGN_BOTTOM 或 ALIGN_BASELINE
     */
    public BitmapSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
        centered = false;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!centered) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Ascent is negative, so ascent -30 and descent 10 give a centre of -10. A 50 px image
            // then needs ascent -35 and descent 15, and min and max only ever grow the line.
            int center = (pfm.ascent + pfm.descent) / 2;
            fm.ascent = Math.min(pfm.ascent, center - height / 2);
            fm.descent = Math.max(pfm.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().width();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (!centered) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // With a baseline y of 100 and the metrics above, the top lands at 100 - 10 - 25 = 65, so
        // the 50 px image spans 65 to 115 around 90.
        canvas.translate(x, y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
