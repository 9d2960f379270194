/*
 * Capsule-shaped progress bar drawn by hand: a translucent white rounded rect across the full
 * width, with a pink rounded rect on top whose width is current divided by max. The corner radius
 * is half the height, which gives semicircular ends.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条
 */
public class SpringProgressView extends View {

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxCount = 100;
    /**
     * Clamped to maxCount only when setCurrentCount is called.
     */
    private float currentCount;

    private void init(Context context) {
        backgroundPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFF4081);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = Math.min(currentCount, maxCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // Nothing is drawn for zero or negative values, which also avoids dividing by a zero max.
        if (maxCount > 0 && currentCount > 0) {
            // e.g. width 300, current 25 and max 100 put the right edge at 75; rect is reused, so
            // top and bottom keep the values from set() above.
            rect.right = getWidth() * currentCount / maxCount;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
