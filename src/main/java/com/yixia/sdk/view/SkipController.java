/*
 * Builds a rounded, translucent TextView in code and handles where it sits, what it says and its
 * countdown. show sets remaining and attaches the view, and startCountdown then queues tick on the
 * main looper; each tick takes one off remaining, relabels the button and re-posts itself until
 * remaining reaches zero, when onCountdownEnd fires. A click stops the timer and fires onClose
 * instead. release stops the timer, detaches the view and drops the listener, so no callback
 * follows it.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.AdAnimation;
import com.yixia.sdk.model.AdSize;
import com.yixia.sdk.model.item.AdItem;

/**
 * 广告上的跳过按钮：放在一个角上，显示剩余秒数，倒计时结束或被点击时通知 AdViewListener。
 */
public class SkipController {

    /**
     * 跳过按钮样式：只显示“跳过”，或带倒计时秒数。
     */
    public enum ButtonStyle {
        TEXT, COUNTDOWN
    }

    private final Context context;
    private final AdType adType;
    private final AdItem.SkipConfig skipConfig;
    /**
     * Main looper, so tick and the click handler both run on the UI thread; counting and remaining
     * rely on that and have no other guard.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skipView;
    private AdSize adSize;
    private AdViewListener listener;
    /**
     * COUNTDOWN by default, so the seconds show whenever the other conditions in updateText hold.
     */
    private ButtonStyle style = ButtonStyle.COUNTDOWN;
    /**
     * Read by attachTo; only showWithAnimation changes it.
     */
    private AdAnimation position = AdAnimation.RIGHT_DOWN;
    /**
     * Chooses between the skip and close labels; show replaces the value given to the constructor.
     */
    private boolean skippable;
    /**
     * Seconds left, set by show and lowered by tick; at 0 or below the label shows no number.
     */
    private int remaining;
    /**
     * Lets a tick that is already queued do nothing once the countdown has been stopped.
     */
    private boolean counting;
    /**
     * Delay between ticks, taken from the last startCountdown call.
     */
    private int tickIntervalMs = 1000;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stale run after a stop: return without touching remaining or re-posting.
            if (!counting) {
                return;
            }
            remaining--;
            updateText();
            // Checked with <= so a countdown started at 0 still ends: remaining goes to -1, the
            // label drops its number and onCountdownEnd fires once.
            if (remaining <= 0) {
                counting = false;
                if (listener != null) {
                    listener.onCountdownEnd();
                }
            } else {
                // Re-posts itself, so exactly one tick is pending while counting.
                handler.postDelayed(this, tickIntervalMs);
            }
        }
    };

    /**
     * The button starts GONE with its label already set; sizes scale with screen density, for
     * example density 2 gives 20 px horizontal padding, 8 px vertical padding and a 24 px corner
     * radius.
     */
    public SkipController(Context context, AdType adType, AdItem.SkipConfig skipConfig, boolean skippable) {
        this.context = context;
        this.adType = adType;
        this.skipConfig = skipConfig;
        this.skippable = skippable;
        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        // 13 sp, since TextView.setTextSize with no unit is in scaled pixels.
        skipView.setTextSize(13);
        skipView.setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (10 * density);
        int padV = (int) (4 * density);
        skipView.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0x88, roughly half opacity, so the ad shows through.
        bg.setColor(0x88000000);
        bg.setCornerRadius(12 * density);
        skipView.setBackground(bg);
        skipView.setVisibility(View.GONE);
        // The timer is stopped before onClose, so no onCountdownEnd can follow a close.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counting = false;
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // remaining is still 0 here, so the first label carries no number.
        updateText();
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * A null style is ignored and the old one kept; a new style relabels at once.
     */
    public void setStyle(ButtonStyle style) {
        if (style != null) {
            this.style = style;
            updateText();
        }
    }

    public TextView getSkipView() {
        return skipView;
    }

    /**
     * Name of the button art for the style: skippable ads show "skip", others "close".
     */
    public String getSkipFileName(boolean skippable, boolean pressed) {
        // Uses its own skippable argument, not the field; for example (true, true) gives
        // ad_skip_pressed.png and (false, false) gives ad_close.png.
        return (skippable ? "ad_skip" : "ad_close") + (pressed ? "_pressed" : "") + ".png";
    }

    /**
     * 把按钮放到 parent 上
     */
    public void attachTo(ViewGroup parent) {
        // Detaches from any earlier parent first, since ViewGroup.addView throws when the child
        // already has one; this also makes a second attach a move rather than a crash.
        if (skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        // The corner is set with RelativeLayout rules, so parent must be a RelativeLayout for the
        // placement to take effect.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12 dp on every side, for example 36 px at density 3.
        int margin = (int) (12 * context.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        switch (position) {
            case LEFT_UP:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case LEFT_DOWN:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case RIGHT_UP:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            // RIGHT_DOWN and any other value end up bottom-right.
            default:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        parent.addView(skipView, lp);
    }

    /**
     * 在 animation 指定的角上淡入按钮
     */
    public void showWithAnimation(ViewGroup parent, AdAnimation animation) {
        // Stored before attachTo, which reads it, and kept for any later attach.
        position = animation;
        // Always re-attaches, even when the view is already attached, so the new corner is
        // applied.
        attachTo(parent);
        skipView.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // 300 ms fade from fully transparent to opaque.
        fadeIn.setDuration(300);
        skipView.startAnimation(fadeIn);
    }

    /**
     * 显示按钮并从 seconds 秒开始倒计时
     */
    public void show(ViewGroup parent, boolean skippable, int seconds) {
        // Updated before the relabel so the label follows this argument.
        this.skippable = skippable;
        // Attaches only when the view is detached; while it is attached, the current parent and
        // corner stay and a different parent passed here is ignored.
        if (skipView.getParent() == null) {
            attachTo(parent);
        }
        skipView.setVisibility(View.VISIBLE);
        // Negative seconds are clamped to 0, which shows no number.
        remaining = Math.max(seconds, 0);
        updateText();
    }

    /**
     * 开始倒计时，每 intervalMs 减一秒
     */
    public void startCountdown(int intervalMs) {
        // Clears any pending tick first; otherwise two chains would run and take off two seconds
        // per interval.
        handler.removeCallbacks(tick);
        counting = true;
        tickIntervalMs = intervalMs;
        // The first decrement comes after one full interval. For example, show with 5 seconds then
        // startCountdown(1000) shows 5, 4 a second later, and so on until onCountdownEnd at about
        // 5 s.
        handler.postDelayed(tick, intervalMs);
    }

    private void updateText() {
        String label = skippable ? "跳过" : "关闭";
        // The number is added only when all four conditions hold; for example COUNTDOWN,
        // showCountdown true and remaining 3 give the label, a space and 3.
        if (style == ButtonStyle.COUNTDOWN && skipConfig != null && skipConfig.showCountdown && remaining > 0) {
            label = label + " " + remaining;
        }
        skipView.setText(label);
    }

    /**
     * Stops the timer before detaching, so no tick runs against a detached view.
     */
    public void release() {
        counting = false;
        handler.removeCallbacks(tick);
        if (skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        listener = null;
    }
}
