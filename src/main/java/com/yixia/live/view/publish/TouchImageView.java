/*
 * Shows its drawable centre-cropped through one Matrix. One finger pans, a pinch zooms up to four
 * times the crop scale, and a double tap restores the crop when canReset allows it. After every
 * pan or zoom, fixBounds shifts the image so it keeps covering the view. getZoomedRect reports the
 * visible part as fractions of the image, and while touching is set, onDraw overlays lines at
 * thirds.
 */
package com.yixia.live.view.publish;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可拖动、双指缩放的图片，图片始终铺满视图；按下时显示九宫格
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix = new Matrix();
    /**
     * Centre-crop scale set by resetMatrix; zoom stays between baseScale and MAX_ZOOM times it.
     */
    private float baseScale = 1f;
    private boolean touching;
    private boolean canReset = true;
    private float lastX;
    private float lastY;
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                // Clamps the resulting scale, then recomputes the factor so the matrix lands
                // exactly on the limit. With base 1, current 3.8 and factor 1.1, 4.18 is cut to 4
                // and the applied factor becomes about 1.053.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, current * factor));
                factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (canReset) {
                    resetMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 始终用矩阵按居中裁剪的方式显示
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        // Needs a drawable with positive width and a laid-out view. Otherwise the matrix stays as
        // it was until setImageDrawable or onSizeChanged runs again.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The larger ratio makes the image cover both axes. For a 1080x1080 view and a 2000x1000
        // image, baseScale is 1.08, the scaled size is 2160x1080, and the image is shifted by -540
        // on x and 0 on y.
        baseScale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Callers must make sure a drawable is set.
     */
    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * 不让图片边缘露出视图
     */
    private void fixBounds() {
        // The scale never drops below baseScale, so the image is at least as large as the view. On
        // each axis at most one edge can show a gap, and moving by that gap closes it.
        RectF rect = getImageRect();
        float dx = 0;
        float dy = 0;
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch in progress. The last position is updated
                // on every move, so ending a pinch does not make the image jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixBounds();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking continues from the other: if pointer 0
                // lifts, the position is read from pointer 1.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * 当前显示区域在图片中的位置，以图片宽高的比例表示（0到1）
     */
    public RectF getZoomedRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        RectF image = getImageRect();
        // If the image spans -540 to 1620 on x in a 1080-wide view, left is 540/2160 = 0.25 and
        // right is 1620/2160 = 0.75. Results are clamped to 0..1.
        float left = (0 - image.left) / image.width();
        float top = (0 - image.top) / image.height();
        float right = (getWidth() - image.left) / image.width();
        float bottom = (getHeight() - image.top) / image.height();
        return new RectF(Math.max(0, left), Math.max(0, top), Math.min(1, right), Math.min(1, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, gridPaint);
                canvas.drawLine(0, h * i / 3f, w, h * i / 3f, gridPaint);
            }
        }
    }
}
