/*
 * Draws a liquid-fill indicator from a wave bitmap that is rendered once and used as a repeating
 * BitmapShader, so each frame only moves the shader with a matrix instead of redrawing the waves.
 * onSizeChanged builds that bitmap from the measured size. onDraw scales it vertically by
 * amplitudeRatio, shifts it sideways by waveShiftRatio and vertically by waterLevelRatio, then
 * fills a circle, square or rounded rectangle with it on top of a background fill. Two
 * ObjectAnimators drive those ratios through the public setters by property name: an endless shift
 * animation that is started on attach and cancelled on detach, and a one-second level animation
 * that each setProgressValue call starts. The shape type also steers measuring: circle and square
 * are forced square, while the rectangle keeps both spec sizes.
 */
package tv.garvoza.play.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import tv.garvoza.play.R;

/**
 * 水波纹，可编辑
 */
public class WaveView extends View {

    private static final int defaultWaveColor = Color.parseColor("");
    private static final int defaultBackgroundColor = Color.parseColor("");
    /**
     * Stored as an ordinal because shapeType is an int matched against 0, 1 and 2 in onDraw's
     * switch.
     */
    private static final int defaultShapeType = ShapeType.CIRCLE.ordinal();
    /**
     * A fraction of the view height. The bitmap is built with an amplitude of 0.1 of its height,
     * and onDraw scales it by amplitudeRatio / 0.1.
     */
    private float amplitudeRatio;
    private int waveColor;
    private int waveBackgroundColor;
    /**
     * 默认动画从左向右移动一个波长
     */
    private float waveShiftRatio = 0f;
    /**
     * 波高度值 0 ~ 1
     */
    private float waterLevelRatio = 1f;
    /**
     * 水波的进度值 0 ～ 100
     */
    private int progressValue = 30;
    /**
     * 矩形形状时view的宽度，把水波画在矩形上。
     */
    private int rectWidth;
    /**
     * Together with rectWidth, it is recorded only for the rectangle shape and used by
     * measureHeight when the spec is UNSPECIFIED; it stays 0 before the first size change.
     */
    private int rectHeight;
    /**
     * 圆形、正方形时的边长
     */
    private int viewSize;
    /**
     * Stays null until a size change with a non-zero measured size, and onDraw draws nothing while
     * it is null.
     */
    private BitmapShader waveShader;
    /**
     * Reused on every frame; setScale in onDraw resets it before the translation is added.
     */
    private Matrix shaderMatrix;
    private Paint wavePaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    /**
     * 图形的形状
     */
    private int shapeType;
    /**
     * 圆角矩形X\Y 默认为30
     */
    private int roundRadius;
    /**
     * Drives waveShiftRatio; kept as a field so setAnimDuration can change its period.
     */
    private ObjectAnimator shiftAnimator;
    private AnimatorSet animatorSet;

    /**
     * 图形的形状枚举类
     */
    public enum ShapeType {
        /**
         * Declaration order matters: the ordinals 0, 1 and 2 are the values read from the
         * shapeType attribute, stored in shapeType and matched by the cases in onDraw.
         */
        CIRCLE,
        SQUARE,
        RECTANGLE
    }
    /**
     * 水波纹的中轴高度 （波幅在他上下）
     */
    private float centerY;
    /**
     * Reused by the rounded-rectangle case so onDraw does not allocate a new rectangle on each
     * frame.
     */
    @NonNull
    private RectF shapeRect = new RectF();
    private Context context;
    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }
    /**
     * 从布局文件获得默认值
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        shaderMatrix = new Matrix();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);

        initAnimators();

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);

        shapeType = attributes.getInteger(R.styleable.WaveView_shapeType,
                defaultShapeType);

        waveColor = attributes.getColor(R.styleable.WaveView_waveColor, defaultWaveColor);
        waveBackgroundColor = attributes.getColor(R.styleable.WaveView_waveBackgroundColor, defaultBackgroundColor);
        backgroundPaint.setColor(waveBackgroundColor);

        // The attribute is in thousandths and capped at 0.1: the default 50 gives 0.05, and 150
        // gives 0.15, which becomes 0.1. setAmplitudeRatio applies no such cap.
        float aa = attributes.getFloat(R.styleable.WaveView_waveAmplitude, 50f) / 1000.0F;
        amplitudeRatio = aa > 0.1F ? 0.1F : aa;

        progressValue = attributes.getInteger(R.styleable.WaveView_progressValue, 30);

        // Starts the level animation during construction, from the initial waterLevelRatio of 1 to
        // progressValue / 100; the default 30 animates from 1.0 to 0.3 over one second.
        setProgressValue(progressValue);

        roundRadius = attributes.getInteger(R.styleable.WaveView_roundRectangleXandY, 30);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // dpToPx(0f) is 0, so there is no border unless the attribute sets one.
        borderPaint.setStrokeWidth(attributes.getDimension(R.styleable.WaveView_waveBorderWidth, dpToPx(0f)));
        borderPaint.setColor(attributes.getColor(R.styleable.WaveView_waveBorderColor, defaultWaveColor));

        attributes.recycle();
    }
    /**
     * 在onDraw中动态的更改属性，在此同时转换形状为不同的类型
     * @param canvas 绘图的画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        viewSize = canvas.getWidth();
        if(canvas.getHeight() < viewSize) {
            viewSize = canvas.getHeight();
        }

        // wavePaint is given the shader here only if it has none, so a newly built shader is
        // applied once and stays on the paint.
        if (waveShader != null) {
            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }


            // Makes up for the 0.1 amplitude baked into the bitmap, with the pivot on its midline
            // so the level stays put: an amplitudeRatio of 0.05 gives a scale of 0.5 and a wave
            // half as tall.
            float scale = amplitudeRatio / 0.1F;
            shaderMatrix.setScale(1.0F, scale, 0.0F, centerY);

            // Horizontally, a shift of 0 to 1 moves the bitmap by one full width, which is exactly
            // one wavelength. Vertically, the bitmap's midline sits at 0.5 of the height, so a
            // level of 0.3 moves it down by 0.2 of the height to 0.7, filling the bottom 30 %.
            shaderMatrix.postTranslate(waveShiftRatio * (float) getWidth(), (0.5f - waterLevelRatio) * (float) getHeight());

            // The matrix is applied on every frame; without this call, animator changes to the
            // ratios would not move the wave.
            waveShader.setLocalMatrix(shaderMatrix);

            float borderWidth = borderPaint.getStrokeWidth();
            switch (shapeType) {
                case 0:
                    if (borderWidth > 0) {
                        // Strokes are centred on their path, so a radius of (width - borderWidth)
                        // / 2 minus 1 px keeps the whole border inside the view; width 200 and
                        // border 4 give a radius of 97.
                        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, (getWidth() - borderWidth) / 2.0F - 1.0F, borderPaint);
                    }
                    // The fill sits inside the full border width: width 200 and border 4 give a
                    // radius of 96. Only the width is used, which assumes the square size
                    // onMeasure gives this shape.
                    float radius = getWidth() / 2.0F - borderWidth;
                    canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, backgroundPaint);
                    // The wave is painted over the background in the same circle, so the shape
                    // clips it. Above the curve the bitmap is transparent and the background
                    // shows; the vertical CLAMP continues the bitmap's edge rows past its ends, so
                    // wave colour fills everything below it.
                    canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, wavePaint);

                    break;
                case 1:
                    if (borderWidth > 0) {
                        // Insetting by half a stroke brings the border's outer edge to the view's
                        // edge; the extra 0.5 px keeps the right and bottom edges from being cut
                        // off.
                        canvas.drawRect(borderWidth / 2.0F, borderWidth / 2.0F, getWidth() - borderWidth / 2.0F - 0.5F, getHeight() - borderWidth / 2.0F - 0.5F, borderPaint);
                    }
                    // Background and wave fill the area inside the full border width, so they meet
                    // the border's inner edge without overlapping it.
                    canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, backgroundPaint);
                    canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, wavePaint);
                    break;
                case 2:
                    // Unlike the square case, all three paints share one rectangle and the border
                    // is drawn last, over the fill. roundRadius comes from an integer attribute
                    // and is used directly as pixels.
                    if (borderWidth > 0) {
                        shapeRect.left = (borderWidth / 2.0F);
                        shapeRect.top = (borderWidth / 2.0F);
                        shapeRect.right = (getWidth() - borderWidth / 2.0F - 0.5F);
                        shapeRect.bottom = (getHeight() - borderWidth / 2.0F - 0.5F);
                        canvas.drawRoundRect(shapeRect, roundRadius, roundRadius, backgroundPaint);
                        canvas.drawRoundRect(shapeRect, roundRadius, roundRadius, wavePaint);
                        canvas.drawRoundRect(shapeRect, roundRadius, roundRadius, borderPaint);
                    } else {
                        shapeRect.left = (0);
                        shapeRect.top = (0);
                        shapeRect.right = (getWidth());
                        shapeRect.bottom = (getHeight());
                        canvas.drawRoundRect(shapeRect, roundRadius, roundRadius, backgroundPaint);
                        canvas.drawRoundRect(shapeRect, roundRadius, roundRadius, wavePaint);
                    }

                    break;
                default:
                    break;
            }

        } else {
            wavePaint.setShader(null);
        }
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The rectangle records its size so measureWidth and measureHeight have a fallback when
        // the spec is UNSPECIFIED; the other shapes keep the larger side in viewSize.
        if(this.getShapeType() == ShapeType.RECTANGLE.ordinal()){
            rectWidth = width;
            rectHeight = height;
        }else {
            viewSize = width;
            if (height > viewSize) {
                viewSize = height;
            }
        }
        // A new bitmap is allocated on every size change, because the wave's wavelength and height
        // are tied to the pixel size.
        buildWaveShader();
    }

    private void buildWaveShader() {
            // Reads the measured size rather than the callback's arguments, and the guard below
            // skips the build while either side is 0.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if(width > 0 && height > 0) {
                // One full sine period across the bitmap width, so horizontal REPEAT tiling joins
                // without a seam; a width of 200 gives about 0.0314 radians per pixel.
                final double mDefaultAngularFrequency = 2.0f * Math.PI / width;

                double w = mDefaultAngularFrequency;
                // The curve runs from 0.4 to 0.6 of the height around its midline, for example 80
                // to 120 px when the height is 200.
                float A = height * 0.1F;
                float wvHeight = height * 0.5F;
                centerY = wvHeight;

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint wPaint = new Paint();
                wPaint.setStrokeWidth(2);
                wPaint.setAntiAlias(true);

                // Covers columns 0 to width inclusive, and each line runs one pixel past the
                // bottom so the last row is filled.
                int endX = width + 1;
                int endY = height + 1;

                float[] waveY = new float[endX];

                wPaint.setColor(waveColor);
                // Each column gets a vertical line from the curve down to the bottom, which fills
                // the area under the sine and records its y in waveY.
                for (int beginX = 0; beginX < endX; beginX++) {
                    double wx = beginX * w;
                    float beginY = (float) (wvHeight + A * Math.sin(wx));
                    canvas.drawLine((float) beginX, beginY, (float) beginX, (float) endY, wPaint);
                    waveY[beginX] = beginY;
                }
                // The second and third passes redraw the stored curve shifted by a quarter and a
                // half width, indexed modulo endX; for width 200, column 0 reads waveY[50] and
                // then waveY[100]. With an opaque colour the result is the union of the three
                // fills; with a translucent colour the overlapping areas build up.
                final int wave2Shift = (width / 4);
                for (int beginX = 0; beginX < endX; beginX++) {
                    canvas.drawLine((float) beginX, waveY[(beginX + wave2Shift) % endX], (float) beginX, (float) endY, wPaint);
                }
                final int wave3Shift = (width / 2);
                for (int beginX = 0; beginX < endX; beginX++) {
                    canvas.drawLine((float) beginX, waveY[(beginX + wave3Shift) % endX], (float) beginX, (float) endY, wPaint);
                }

                // REPEAT horizontally lets the shift translation tile the wave forever; CLAMP
                // vertically stretches the edge rows past the bitmap's ends.
                waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                wavePaint.setShader(waveShader);
            }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);

        if (this.getShapeType() == ShapeType.RECTANGLE.ordinal()) {
            System.out.println("onMeasure width : " + widthSize + " height : " + heightSize);
            setMeasuredDimension(widthSize, heightSize);
        } else {
            int imageSize = widthSize;
            // && binds tighter than ||. The side shrinks to the height when that height is
            // constrained and smaller, or when the width is unspecified: an AT_MOST width of 300
            // with an EXACTLY height of 200 gives 202, because measureHeight adds 2.
            if (heightSize < imageSize && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                imageSize = heightSize;
            }

            System.out.println("onMeasure imageSize : " + imageSize);
            setMeasuredDimension(imageSize, imageSize);
        }

    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY and AT_MOST both return the offered size, so wrap_content fills the available
        // space. UNSPECIFIED falls back to the stored rectangle width.
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return specSize;
        } else {
            return rectWidth;
        }

    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {

            result = specSize;

        } else {
            result = rectHeight;
        }

        // 2 px is added to every height, exact specs included: an exact 100 measures as 102.
        return result + 2;
    }

    /**
     * 设置背景色
     * @param waterBgColor 0xFFFFFFFF 形式的颜色
     */
    public void setWaveBgColor(int waterBgColor){
        // The background colour lives only on backgroundPaint, which onDraw reads on every frame.
        waveBackgroundColor = waterBgColor;
        backgroundPaint.setColor(waveBackgroundColor);
        buildWaveShader();
        invalidate();
    }

    /**
     * 设置水波的颜色
     * @param waterColor 0xFFFFFFFF 形式的颜色
     */
    public void setWaveColor(int waterColor){
        waveColor = waterColor;
        // The wave colour is baked into the bitmap, so changing it needs a full rebuild and a new
        // bitmap allocation.
        buildWaveShader();
        invalidate();
    }

    /**
     * 设置边框宽度
     * @param width 宽度 单位px
     */
    public void setBorderWidth(float width){
        // The border width is read from the paint at draw time, so a redraw is enough to show it.
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置边框颜色
     * @param color 0xFFFFFFFF 形式的颜色
     */
    public void setBorderColor(int color){
        borderPaint.setColor(color);
        buildWaveShader();
        invalidate();
    }
    /**
     * 设置形状类型的方法
     * @param type ShapeType枚举类型的参数 CIRCLE SQUARE RECTANGLE
     */
    public void setShapeType(ShapeType type){
        shapeType = type.ordinal();
        // Relayout is needed because onMeasure and onSizeChanged treat the rectangle differently
        // from the square shapes.
        requestLayout();
        invalidate();
    }
    /**
     * 获取形状类型的方法
     */
    public int getShapeType(){
        return shapeType;
    }

    /**
     * 设置波幅
     * @param amplitudeRatio 波幅比例的千分值
     */
    public void setAmplitudeRatio(int amplitudeRatio) {
        // Takes thousandths with no upper cap, so 80 becomes 0.08 and onDraw scales the baked wave
        // to 0.8. An unchanged value causes no redraw.
        if (this.amplitudeRatio != (float) amplitudeRatio * 1.0F / 1000.0F) {
            this.amplitudeRatio = (float) amplitudeRatio * 1.0F / 1000.0F;
            invalidate();
        }
    }
    /**
     * 设置显示进度（0-100），我们采用动画的形式展示。
     * @param progress 进度值
     */
    public void setProgressValue(int progress) {
        progressValue = progress;
        // ObjectAnimator finds setWaterLevelRatio by the property name, so renaming that setter
        // breaks the animation. The animation starts from the current level, so a call made
        // mid-animation carries on from wherever the level is.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(this, "waterLevelRatio", new float[]{this.waterLevelRatio, (float) this.progressValue / 100.0F});
        waterLevelAnim.setDuration(1 * 1000L);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSetTemp = new AnimatorSet();
        animatorSetTemp.play(waterLevelAnim);
        animatorSetTemp.start();
    }

    /**
     * 设置波形偏移
     * @param waveShiftRatio 偏移比例值
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        // The shift animator calls this on every frame. Skipping equal values avoids needless
        // redraws.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    /**
     * 设置波形从低到高的高度
     * @param waterLevelRatio 0~1之间的数值
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        // Called by the level animator through the property name; 1 puts the wave's midline at the
        // top edge and 0 puts it at the bottom.
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation(){
        if(animatorSet != null) {
            animatorSet.start();
        }

    }

    /**
     * 停止动画
     */
    public void cancelAnimation(){
        if(animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 设置水波时间间距
     * @param duration 波动间距
     */
    public void setAnimDuration(long duration) {
        // Sets how long the wave takes to move one wavelength; the default from initAnimators is
        // 1000 ms.
        shiftAnimator.setDuration(duration);
    }
    /**
     * 初始化动画
     */
    private void initAnimators() {
        // A linear 0 to 1 shift that repeats without end. The jump back from 1 to 0 can't be seen,
        // because a shift of one full width looks the same as no shift under REPEAT tiling.
        shiftAnimator = ObjectAnimator.ofFloat(this, "waveShiftRatio", 0f, 1f);
        shiftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiftAnimator.setDuration(1000);
        shiftAnimator.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.play(shiftAnimator);
    }

    /**
     * 生命周期 startAnimation
     */
    @Override
    protected void onAttachedToWindow() {
        // Attaching starts the shift animation; reattaching after a detach starts it again from 0.
        startAnimation();
        super.onAttachedToWindow();
    }
    /**
     * 生命周期 cancelAnimation
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * DP转换像素
     * @param dp 单位dp的值
     */
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 2 dp at a density of 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
