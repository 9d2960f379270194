/*
 * Draws a ring for the combo button: a faint full circle with a yellow arc over it, whose length
 * follows progress from 0 to 100. setProgress clamps the value and redraws, and onDraw fits both
 * arcs inside the view.
 */
package com.valvivio.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 连击按钮外圈的倒计时进度环,进度0~100
 */
public class GiftDoubleHitProgressBar extends View {

    private static final int MAX = 100;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    /**
     * Starts full, so a new ring shows a complete circle.
     */
    private int progress = MAX;

    public GiftDoubleHitProgressBar(Context context) {
        this(context, null);
    }

    public GiftDoubleHitProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftDoubleHitProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3 dp in pixels, e.g. 9 px at density 3.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFD33C"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the arc by half the stroke, so the stroke isn't cut off at the view's edge.
        float half = progressPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, backPaint);
        // Starts at the top (-90°) and sweeps clockwise, e.g. progress 25 gives 360 × 25 / 100 =
        // 90°.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
