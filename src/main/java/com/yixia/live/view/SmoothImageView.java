/*
 * Image view that animates between its own laid-out bounds and a source rectangle on screen.
 * setOriginalInfo records that rectangle. transformIn jumps onto it using scale and translation,
 * then animates back to the normal state. transformOut animates from the current position onto it
 * and then calls the listener. Both map the view's centre to the source centre, and both skip the
 * animation when any size is zero.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 从原位置放大进入、缩小回原位置退出的图片
 */
public class SmoothImageView extends SimpleDraweeView {
    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    public interface TransformListener {
        void onTransformComplete();
    }

    /**
     * Screen size and position of the source image, in pixels. A width or height of zero turns
     * both animations off.
     */
    private int originalWidth;
    private int originalHeight;
    private int originalLocationX;
    private int originalLocationY;
    private TransformListener transformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdminListener(TransformListener listener) {
        this.transformListener = listener;
    }

    /**
     * 原图在屏幕上的大小和位置
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        this.originalWidth = width;
        this.originalHeight = height;
        this.originalLocationX = locationX;
        this.originalLocationY = locationY;
    }

    public void transformIn() {
        // Posted so that the view has been laid out and getWidth and getLocationOnScreen return
        // real values.
        post(new Runnable() {
            @Override
            public void run() {
                // If any size is zero this does nothing, and the animation starts from the current
                // state.
                applyOriginal();
                // setListener(null) clears an end listener that an earlier transformOut may have
                // left on the shared animator.
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(DURATION).setListener(null).start();
            }
        });
    }

    public void transformOut() {
        if (getWidth() == 0 || getHeight() == 0 || originalWidth == 0 || originalHeight == 0) {
            // With no usable sizes, the listener is called at once and there is no animation.
            onComplete();
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The scale is applied about the pivot, which is the view centre by default. For example,
        // a 100x100 source on a 400x400 view gives 0.25.
        float scaleX = (float) originalWidth / getWidth();
        float scaleY = (float) originalHeight / getHeight();
        // getLocationOnScreen includes the current translation, so it is subtracted to get the
        // position without translation. For example, a source at x 50 and 100 wide has its centre
        // at 100; a view at x 0 and 400 wide has its centre at 200, so dx = -100.
        float dx = originalLocationX + originalWidth / 2f - (location[0] - getTranslationX() + getWidth() / 2f);
        float dy = originalLocationY + originalHeight / 2f - (location[1] - getTranslationY() + getHeight() / 2f);
        animate().scaleX(scaleX).scaleY(scaleY).translationX(dx).translationY(dy)
                .setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener fires only after the shrink animation ends.
                        onComplete();
                    }
                }).start();
    }

    private void applyOriginal() {
        if (getWidth() == 0 || getHeight() == 0 || originalWidth == 0 || originalHeight == 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        setScaleX((float) originalWidth / getWidth());
        setScaleY((float) originalHeight / getHeight());
        // Unlike transformOut, this does not subtract the current translation, so it assumes the
        // view is not translated when it runs.
        setTranslationX(originalLocationX + originalWidth / 2f - (location[0] + getWidth() / 2f));
        setTranslationY(originalLocationY + originalHeight / 2f - (location[1] + getHeight() / 2f));
    }

    private void onComplete() {
        if (transformListener != null) {
            transformListener.onTransformComplete();
        }
    }
}
