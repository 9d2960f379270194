/*
 * Waiting indicator that inflates a two-image layout and, while attached to a window, swims one
 * image back and forth without end. Each attach builds a fresh four-step AnimatorSet and starts
 * it. A listener on the last step restarts the set for as long as looping is true. Detaching
 * clears looping and ends the set, which stops the cycle.
 */
package com.valvivio.custom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvivio.custom.R;

/**
 * 等待提示view
 */

public class LoadAnimLayout extends LinearLayout {

    private ImageView sharkImage;
    private ImageView waveImage;

    private AnimatorSet animatorSet;
    /**
     * True from startAnimation until detach; it guards the restart in the end listener.
     */
    private boolean looping;

    public LoadAnimLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LoadAnimLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this layout as the root, so the XML's views become its children and both
        // ids below must exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_anim_load, this);
        sharkImage = (ImageView) findViewById(R.id.iv_shark);
        waveImage = (ImageView) findViewById(R.id.iv_wave);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach starts facing forward, so the first turn runs from 0 to 180 degrees.
        sharkImage.setRotationY(0);
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // looping is cleared before end() because end() fires onAnimationEnd on the last step, and
        // with looping still true the listener would start the set again.
        looping = false;
        // This relies on onAttachedToWindow having created animatorSet through startAnimation.
        animatorSet.end();
    }
    /**
     * Raw pixels, not dp. The swim distance subtracts 30 dp converted to pixels: at density 2.0
     * the image moves 270 − 60 = 210 px to the left, and at 3.0 it moves 270 − 90 = 180 px.
     */
    private int travelDistance = 270;
    private void startAnimation() {

        //飞行动画
        ObjectAnimator xy = ObjectAnimator.ofFloat(sharkImage, "TranslationX", new float[]{0, -(travelDistance-dpToPx(getContext(),30))}).setDuration(1500);
        //转身动画
        ObjectAnimator xyz = ObjectAnimator.ofFloat(sharkImage, "rotationY", new float[]{0f, 180}).setDuration(800);
        //飞行动画
        ObjectAnimator xy0 = ObjectAnimator.ofFloat(sharkImage, "TranslationX", new float[]{-(travelDistance-dpToPx(getContext(),30)), 0}).setDuration(1500);
        //转身动画
        ObjectAnimator xyz0 = ObjectAnimator.ofFloat(sharkImage, "rotationY", new float[]{180f, 0}).setDuration(800);

        // Chained with before(), the steps run one after another: swim left for 1500 ms, turn for
        // 800 ms, swim back for 1500 ms, turn back for 800 ms, which makes 4600 ms per cycle.
        animatorSet = new AnimatorSet();
        animatorSet.play(xy).before(xyz);
        animatorSet.play(xyz).before(xy0);
        animatorSet.play(xy0).before(xyz0);
        looping = true;
        animatorSet.start();

        // The listener is added after start() but well before the first cycle can finish, so it
        // sees every end of the last step; each restart replays the whole set from the first step.
        xyz0.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (looping) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
