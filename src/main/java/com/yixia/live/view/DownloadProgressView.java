/*
 * Draws a pill-shaped bar: a translucent background across the full width, with a filled part
 * whose width is the progress percentage of the view width. setProgressValue clamps the value and
 * triggers a redraw.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条，进度为0到100
 */
public class DownloadProgressView extends View {
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    /**
     * A percentage from 0 to 100, kept in range by setProgressValue.
     */
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setColor(Color.parseColor("#FFD800"));
    }

    public void setProgressValue(float value) {
        // For example, 150 becomes 100 and -5 becomes 0. invalidate then schedules onDraw with the
        // new value.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives both layers round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // The fill scales linearly: at progress 40 on a 200px-wide view, the fill is 80px wide.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
