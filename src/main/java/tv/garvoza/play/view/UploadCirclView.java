/*
 * Draws a circular progress ring, with an optional filled disc behind it and an optional centred
 * percentage label, and can count that progress down by one each second. The two-argument
 * constructor reads the direction, toggle and colour attributes before initAttrsAndEvent builds
 * the three paints from them, so the one-argument constructor leaves the colour fields at their
 * int default of 0. onDraw works out all of its geometry again from the current width on every
 * frame. setSumTime starts a Timer whose task lowers progress and hands it to setPragress, which
 * calls postInvalidate from the timer thread. Detaching the view cancels that timer.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.play.R;

public class UploadCirclView extends View {
 
    private Paint mTextPaint;
    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    /**
     * View的半径
     */
    private float mRadius;
    /**
     * 圆心位置（与mRadius一起使用可以定位一个矩形范围）
     */
    private float mCenter;
    /**
     * 圆弧的矩形范围
     */
    private RectF mOval;
 
    /**
     * 圆的画笔宽度
     */
    private float mStrokeWidth = 5f;
    /**
     * 文字颜色
     */
    private int mTextColor;
    /**
     * 背景颜色
     */
    private int mBackgroundColor;
    /**
     * 进度颜色
     */
    private int mProgressColor;
 
    /**
     * Read as a percentage: onDraw maps 0 to 100 onto 0 to 360 degrees of arc. setPragress accepts
     * only values up to 100, while setSumTime assigns its argument directly.
     */
    private int progress;
    /**
     * When true, onDraw writes "progress%" in the middle of the ring.
     */
    private Boolean showCenterText = true;
 
    /**
     * 旋转方向
     */
    private int RotationDirection = 1;
 
    /**
     * When false, onDraw skips the filled disc and draws only the arc and the text.
     */
    private boolean hasBackground = true;
 
    public UploadCirclView(Context context) {
        super(context);
        initAttrsAndEvent();
    }
 
    public UploadCirclView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before initAttrsAndEvent, because the paints take their
        // colours from the *Attr fields at that moment and do not see later changes to them.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UploadCirclView);
        showCenterText = a.getBoolean(R.styleable.UploadCirclView_isShowCenterText, true);
        RotationDirection = a.getInt(R.styleable.UploadCirclView_rotationDirection, 1);
        hasBackground = a.getBoolean(R.styleable.UploadCirclView_hasbackgroud, true);
        textColorAttr = a.getColor(R.styleable.UploadCirclView_uptextColor, Color.parseColor(""));
        progressColorAttr = a.getColor(R.styleable.UploadCirclView_upcirclColor, Color.parseColor(""));
        backgroundColorAttr = a.getColor(R.styleable.UploadCirclView_upbgColor, Color.parseColor(""));
        a.recycle();
        initAttrsAndEvent();
    }

    /**
     * Filled only by the two-argument constructor and copied into the paints by initAttrsAndEvent.
     */
    private int textColorAttr, progressColorAttr, backgroundColorAttr;

    /**
     * Builds all three paints once. The progress paint uses STROKE style, so drawArc produces a
     * ring mStrokeWidth (5 px) wide rather than a filled wedge.
     */
    private void initAttrsAndEvent() {
        mBackgroundPaint = new Paint();
        mBackgroundColor = backgroundColorAttr;
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);
 
        mProgressPaint = new Paint();
        mProgressColor = progressColorAttr;
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
 
        mTextPaint = new Paint();
        mTextColor = textColorAttr;
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStrokeWidth(mStrokeWidth);
        mBackgroundPaint.setAntiAlias(true);
    }
 
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
 
        // 宽度确定时按宽度画正方形，否则默认500
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // Both dimensions take the width, so an exact width gives a square view and the height
            // spec is ignored.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        } else {
            // Any non-exact width, such as wrap_content, falls back to a fixed 500 x 500 px
            // square.
            setMeasuredDimension(500, 500);
        }
 
    }
 
 
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //计算圆心位置
        mCenter = getWidth() / 2;
        //计算半径
        mRadius = getWidth() / 2;
        //计算矩形的范围
        mOval = new RectF(mCenter - mRadius + 4, mCenter - mRadius + 4, mCenter + mRadius - 4, mCenter + mRadius - 4);
 
        //画圆
        if (hasBackground) {
            canvas.drawCircle(mCenter, mCenter, mRadius, mBackgroundPaint);
        }
 
        //画圆弧，第一个参数是RectF对象，第二个参数是起始角度，第三个参数是跨过的角度，第四个参数是是否使用中心
        if (RotationDirection == 1) {
            // The multiplication happens before the integer division to keep precision: progress
            // 37 gives 13320 / 100 = 133 degrees. A start angle of 270 is twelve o'clock, and a
            // positive sweep runs clockwise.
            canvas.drawArc(mOval, 270, progress * 360 / 100, false, mProgressPaint);
        } else {
            // Any RotationDirection other than 1 gives a negative sweep, so the arc grows
            // counter-clockwise from twelve o'clock.
            canvas.drawArc(mOval, 270, progress * -360 / 100, false, mProgressPaint);
        }
        //画文字
        if (showCenterText) {
            // The text is two thirds of the radius tall: a radius of 100 gives about 66.7 px.
            mTextPaint.setTextSize(mRadius * 2 / 3);
            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // Centres the text vertically. fontMetrics.top is negative and bottom positive, so
            // subtracting their sum moves the baseline below the oval's centre: with the oval 4 to
            // 196, top -60 and bottom 16, the baseline is (200 - 16 + 60) / 2 = 122.
            int baseline = (int) ((mOval.bottom + mOval.top - fontMetrics.bottom - fontMetrics.top) / 2);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(progress + "%", mOval.centerX(), baseline, mTextPaint);
        }
    }
 
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mTimer stays null until setSumTime runs, so detaching without a countdown does nothing
        // here.
        if (mTimer != null)
            mTimer.cancel();
    }
 
    private Timer mTimer;
    /**
     * Runs on the Timer's background thread. It lowers progress by one per tick and cancels the
     * timer on the tick after progress reaches 0.
     */
    TimerTask mProgressTask = new TimerTask() {
 
        @Override
        public void run() {
            if (progress > 0) {
                progress--;
                // Goes through setPragress so the redraw is requested with postInvalidate, which
                // may be called off the UI thread.
                setPragress(progress);
            } else {
                mTimer.cancel();
            }
        }
    };
 
 
    /**
     * 设置进度显示
     * 倒计时
     *
     */
    public void setPragress(int Time) {
 
        // Values above 100 are ignored and leave the display unchanged; zero and negative values
        // are accepted.
        if (Time <= 100) {
            progress = Time;
            postInvalidate();
        }
 
    }
    public void setSumTime(int sumtime) {
 
        // Only a positive total starts a countdown, and only while no timer exists. mTimer is
        // never set back to null and a TimerTask can be scheduled just once, so each view counts
        // down at most once.
        if (sumtime > 0 && mTimer == null) {
            progress = sumtime;
        mTimer = new Timer();
        // The zero delay makes the first tick run at once: setSumTime(10) shows 9 almost
        // immediately, then drops one per second until 0, after which the next tick stops the
        // timer.
        mTimer.schedule(mProgressTask, 0, 1000);
        }
 
    }
 
}
