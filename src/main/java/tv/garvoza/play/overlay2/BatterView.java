/*
 * Drives a combo button that slides in from the right, runs a shrinking countdown ring and slides
 * out again when the countdown runs out. showWithCount and show store the combo count and slide
 * the root in when it isn't visible. The end of the slide-in starts the countdown, and each button
 * click restarts it and reports the stored count to the listener. hide cancels the countdown and
 * starts the slide-out, but the root only becomes GONE when that slide-out ends. onCombo and
 * onComboEnd add the looping fire background and a floating "+1" label on top.
 */
package tv.garvoza.play.overlay2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.valvivio.gift.view.GiftDoubleHitProgressBar;

import tv.garvoza.play.R;

public class BatterView {

    /**
     * Countdown length in seconds; getMaxProgress and getDurationMillis scale it to 300 progress
     * units over 3000 ms, i.e. 100 units per second.
     */
    private static final int INITIAL_COUNT = 3;

    @NonNull
    private View root;

    @NonNull
    private RelativeLayout container;

    @NonNull
    private View button;

    @NonNull
    private TextView countdownText;

    @NonNull
    private GiftDoubleHitProgressBar progressBar;

    @NonNull
    private View fireView;

    /**
     * Only assigned here, so every countdown runs the full INITIAL_COUNT seconds.
     */
    private int countdownSeconds = INITIAL_COUNT;

    @Nullable
    private ValueAnimator countdownAnimator;

    @Nullable
    private BatterListener listener;

    /**
     * Last value given to showWithCount or show; each click passes it as the first onBatter
     * argument.
     */
    private int comboCount;


    @Nullable
    private Animator showAnimator;

    @Nullable
    private Animator hideAnimator;

    /**
     * 75 dp in pixels; both slide animators move the root between 0 and this offset on the x axis.
     */
    private int slideDistance;

    public BatterView(@NonNull View container) {
        this.root = container;
        this.container = (RelativeLayout) root.findViewById(R.id.batter_container);
        this.button = root.findViewById(R.id.btn_batter);
        this.countdownText = (TextView) root.findViewById(R.id.batter_countdown);
        this.progressBar = (GiftDoubleHitProgressBar) root.findViewById(R.id.double_hit_btn);
        this.fireView = root.findViewById(R.id.batter_fire);
        countdownText.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), "fonts/DINSchrift-Regular.otf"));
        setupClick();
    }

    private void setupClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
                if (listener != null) {
                    listener.onBatter(comboCount, 1);
                }
            }
        });
        // The distance must be set before the first slideIn, because the show and hide animators
        // capture it once when they are built.
        initSlideDistance();
    }

    private int getMaxProgress() {
        return countdownSeconds * 100;
    }

    private long getDurationMillis() {
        return countdownSeconds * 1000;
    }

    private void startCountdown() {
        // clearAnimation only drops a view Animation; the running ValueAnimator is stopped by
        // cancelCountdown on the next line.
        progressBar.clearAnimation();
        cancelCountdown();
        // Counts from 0 to 300 over 3000 ms.
        countdownAnimator = ValueAnimator.ofInt(0, getMaxProgress());
        countdownAnimator.setDuration(getDurationMillis());
        countdownAnimator.setRepeatMode(ValueAnimator.RESTART);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // At value 300 the slide-out begins, and the update below still runs, so the ring
                // shows 100 - 300 * 100 / 300 = 0 and the text shows 3 - 3 = 0.
                if (value >= getMaxProgress()) {
                    hide();
                }
                // Ring runs down from 100 to 0: at value 150 it shows 100 - 15000 / 300 = 50.
                progressBar.setProgress(100 - value * 100 / getMaxProgress());
                // Seconds left, truncated: value 150 shows 3 - 1 = 2, value 299 shows 3 - 2 = 1.
                countdownText.setText(String.valueOf(countdownSeconds - value / 100));
            }
        });
        countdownAnimator.start();
    }

    private void cancelCountdown() {
        // Only a running animator is cancelled; a finished one is simply replaced by the next
        // startCountdown.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
    }

    public void showWithCount(int newCount) {
        comboCount = newCount;
        // While the root is visible this only updates the count, so repeated calls don't replay
        // the slide-in.
        if (root.getVisibility() != View.VISIBLE) {
            slideIn();
        }
    }

    public void hide() {
        // The root stays VISIBLE during a running slide-out, so a second hide restarts the
        // slide-out from 0.
        if (root.getVisibility() != View.GONE) {
            cancelCountdown();
            slideOut();
        }
    }

    public void setListener(@Nullable BatterListener listener) {
        this.listener = listener;
    }

    private void initSlideDistance() {
        slideDistance = DensityUtil.dpToPx(root.getContext(), 75.0F);
    }

    private void slideIn() {
        root.setVisibility(View.VISIBLE);
        cancelSlideAnimations();
        // Built once and reused; later calls only restart the same animator.
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(root, "translationX", slideDistance, 0f);
            showAnimator.setDuration(500);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The countdown is started at the end of the slide-in, not when the root
                    // becomes visible.
                    startCountdown();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        showAnimator.start();
    }

    private void slideOut() {
        cancelSlideAnimations();
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(root, "translationX", 0f, slideDistance);
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The root becomes GONE here, which is the state hide and showWithCount test
                    // against.
                    stopFireAnimation();
                    root.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hideAnimator.start();
    }

    private void cancelSlideAnimations() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    private void stopFireAnimation() {
        // INVISIBLE keeps the fire view's layout space, and the visibility check turns repeated
        // stops into no-ops.
        if (fireView.getVisibility() != View.INVISIBLE) {
            AnimationDrawable fireAnimation = (AnimationDrawable) fireView.getBackground();
            if (fireAnimation != null && fireAnimation.isRunning()) {
                fireAnimation.stop();
            }
            fireView.setVisibility(View.INVISIBLE);
        }
    }

    public void startFireAnimation() {
        // Only acts while the view isn't visible, so repeated onCombo calls don't restart the
        // frame animation.
        if (fireView.getVisibility() != View.VISIBLE) {
            fireView.setVisibility(View.VISIBLE);
            AnimationDrawable fireAnimation = (AnimationDrawable) fireView.getBackground();
            if (fireAnimation != null && !fireAnimation.isRunning()) {
                fireAnimation.start();
            }
        }
    }

    public void showPlusOne() {
        // A new label is made on every call, so quick repeats stack several labels, each removed
        // by its own animation end.
        final TextView plusOne = new TextView(root.getContext());
        plusOne.setText("+1");
        plusOne.setTextColor(Color.WHITE);
        plusOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(plusOne, lp);

        // The label rises 130 dp while fading from full to 0.4 alpha; both animators take the
        // set's 1500 ms duration.
        ObjectAnimator taskViewAnimator = ObjectAnimator.ofFloat(plusOne, "translationY",
                0, -DensityUtil.dpToPx(root.getContext(), 130.0F));
        ObjectAnimator taskViewAlphaAnimator = ObjectAnimator.ofFloat(plusOne, "alpha",
                1, 0.4f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.play(taskViewAnimator).with(taskViewAlphaAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(plusOne);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    /**
     * The gift id is stored as the combo count, so the next onBatter receives it as count.
     */
    public void show(int giftId) {
        showWithCount(giftId);
    }

    public void reset() {
        hide();
    }

    public void onCombo() {
        startFireAnimation();
    }

    public void onComboEnd() {
        showPlusOne();
    }

    /**
     * This class calls only onBatter; it calls it with the stored combo count and a times value of
     * 1.
     */
    public interface BatterListener {
        void onBatter(int count, int times);

        void onSend(int giftId, int count);
    }
}
