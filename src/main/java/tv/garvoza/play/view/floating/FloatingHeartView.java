/*
 * Spawns tinted heart images as children and moves each along a quadratic Bézier curve from a
 * start point to an end point, fading it out and growing it from 40% size, then removes the child
 * when its animation ends. addHeart and showHeart only choose the start and end points. startHeart
 * creates, tints, animates and removes the view. Several hearts can fly at once, each with its own
 * animator. courseMode is read as each heart starts, so changing it affects only later hearts.
 */
package tv.garvoza.play.view.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import tv.garvoza.play.R;

/**
 * 点赞飘心：每颗心沿一条随机的曲线向上飘，渐隐后移除
 */
public class FloatingHeartView extends FrameLayout {

    /**
     * Six ARGB tints, one picked at random per heart; in course mode only the first is used.
     */
    private static final int[] COLORS = {
            0xFFFF4081, 0xFFFF9800, 0xFF8BC34A, 0xFF03A9F4, 0xFFE040FB, 0xFFFFEB3B
    };
    /**
     * Flight time in milliseconds for every heart.
     */
    private static final long DURATION = 2500L;

    private final Random random = new Random();
    private boolean courseMode;

    public FloatingHeartView(Context context) {
        super(context);
    }

    public FloatingHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 课程直播只飘一种颜色
     */
    public void setCourseMode(boolean courseMode) {
        this.courseMode = courseMode;
    }

    /**
     * 从底部中间飘出一颗心
     */
    public void addHeart() {
        float size = heartSize();
        // Centres the heart horizontally and rests its bottom on this view's bottom edge; e.g.
        // width 1080 and size 84 give x 498.
        addHeart((int) ((getWidth() - size) / 2), (int) (getHeight() - size));
    }

    /**
     * 从 (x, y) 飘出一颗心
     */
    public void addHeart(int x, int y) {
        float size = heartSize();
        // Before layout getHeight() is 0, so half the screen height is used as the travel range
        // instead.
        float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 2f;
        // End x drifts up to two heart sizes to either side; end y rises 80% of the range, clamped
        // at 0 so the heart stops at the top edge.
        startHeart(new PointF(x, y), new PointF(x + (random.nextFloat() - 0.5f) * size * 4,
                Math.max(0, y - height * 0.8f)));
    }

    /**
     * 在点击的位置冒出一颗心，向上飘一小段
     */
    public void showHeart(float x, float y) {
        float size = heartSize();
        // Centres the heart on the tap and ends four sizes above the tap, a rise of 3.5 sizes,
        // with no sideways drift at the end point.
        startHeart(new PointF(x - size / 2, y - size / 2), new PointF(x - size / 2, y - size * 4));
    }

    public void showHeart(int x, int y) {
        showHeart((float) x, (float) y);
    }

    private float heartSize() {
        // 28 dp in pixels; e.g. density 3 gives 84 px.
        return getResources().getDisplayMetrics().density * 28;
    }

    private void startHeart(final PointF start, final PointF end) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.play_heart);
        int color = courseMode ? COLORS[0] : COLORS[random.nextInt(COLORS.length)];
        // SRC_IN keeps the drawable's shape and replaces its colour with the tint.
        heart.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int size = (int) heartSize();
        // Added at the origin; setX and setY in the update listener then place it.
        addView(heart, new LayoutParams(size, size));
        // The control point swings up to three sizes sideways, at the height midway between start
        // and end, which bends the path.
        final PointF control = new PointF(start.x + (random.nextFloat() - 0.5f) * size * 6,
                (start.y + end.y) / 2);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // t is the decelerated fraction, so the heart moves fastest at the start.
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // 二次贝塞尔曲线
                heart.setX(u * u * start.x + 2 * u * t * control.x + t * t * end.x);
                heart.setY(u * u * start.y + 2 * u * t * control.y + t * t * end.y);
                heart.setAlpha(1 - t);
                // Grows from 0.4 and caps at 1 once t reaches 0.2; e.g. t 0.1 gives 0.7.
                float scale = Math.min(1f, 0.4f + t * 3);
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the child at the end keeps finished hearts from piling up in the
                // layout.
                removeView(heart);
            }
        });
        animator.start();
        heart.setVisibility(View.VISIBLE);
    }
}
