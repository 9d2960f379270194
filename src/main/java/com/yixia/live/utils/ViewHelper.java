/*
 * Small view helpers for follow buttons and state-driven visibility. setFollowed picks
 * setFollowState for text buttons and hideWithAnimation for any other view. Both setFollowState
 * overloads map status 0 and 3 to not followed, 1 to followed and 2 to mutual.
 */
package com.yixia.live.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;

import tv.garvoza.base.listener.AnimationEndListener;

public class ViewHelper {

    public static void updateViewState(View view, int state) {
    }

    public static void setVisibleByState(ImageButton btn, int state) {
        // Visible only for states 0 and 3; any other state, such as 1, makes the button GONE so it
        // takes no layout space.
        btn.setVisibility((state == 0 || state == 3) ? View.VISIBLE : View.GONE);
    }

    public static void hideWithAnimation(final View view) {
        // true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        // The set slides the view out to the right while fading it.
        Animation exitAnim1 = AnimationUtils.loadAnimation(view.getContext(), R.anim.exit_from_right);
        Animation exitAnim2 = AnimationUtils.loadAnimation(view.getContext(), R.anim.exit_with_alpha);
        set.addAnimation(exitAnim1);
        set.addAnimation(exitAnim2);
        // An animation alone does not change visibility, so GONE is set when it ends; without this
        // the view would show again where it was.
        set.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(set);
    }

    public static void setFollowState(TextView tv, int followStatus) {
        // A status outside 0 to 3 leaves the icon and colour as they were and sets empty text.
        String action = "";
        Drawable icon_left = null;
        switch (followStatus) {
            case 0:
                // Status 0 and 3 give the same orange follow style, with a 4dp gap between icon
                // and text.
                action = "关注";
                icon_left = tv.getContext().getResources().getDrawable(R.drawable.icon_follow_orange);
                tv.setTextColor(Color.parseColor("#f9743a"));
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set first or the icon would have zero size.
                icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
                tv.setCompoundDrawables(icon_left, null, null, null);
                tv.setCompoundDrawablePadding(DensityUtil.dp2px(tv.getContext(), 4.0F));
                break;
            case 1:
                // Status 1 and 2 share the grey colour and differ only in text and icon.
                action = "已关注";
                icon_left = tv.getContext().getResources().getDrawable(R.drawable.icon_followed);
                tv.setTextColor(Color.parseColor("#666666"));
                icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
                tv.setCompoundDrawables(icon_left, null, null, null);
                break;
            case 2:
                action = "互相关注";
                icon_left = tv.getContext().getResources().getDrawable(R.drawable.icon_double_follow);
                tv.setTextColor(Color.parseColor("#666666"));
                icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
                tv.setCompoundDrawables(icon_left, null, null, null);
                break;
            case 3:
                action = "关注";
                icon_left = tv.getContext().getResources().getDrawable(R.drawable.icon_follow_orange);
                tv.setTextColor(Color.parseColor("#f9743a"));
                icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
                tv.setCompoundDrawables(icon_left, null, null, null);
                tv.setCompoundDrawablePadding(DensityUtil.dp2px(tv.getContext(), 4.0F));
                break;
        }
        // Runs for every status from 0 to 3; for any other value icon_left stays null.
        if (icon_left != null) {
            icon_left.setBounds(0, 0, icon_left.getMinimumWidth(), icon_left.getMinimumHeight());
        }
        tv.setText(action);
    }

    /**
     * Image form of setFollowState: 0 and 3 follow, 1 followed, 2 mutual; other values leave the
     * image as it is.
     */
    public static void setFollowState(ImageButton btn, int followStatus) {
        switch (followStatus) {
            case 0:
            case 3:
                btn.setImageResource(R.drawable.icon_follow_orange);
                break;
            case 1:
                btn.setImageResource(R.drawable.icon_followed);
                break;
            case 2:
                btn.setImageResource(R.drawable.icon_double_follow);
                break;
            default:
                break;
        }
    }

    /**
     * After a successful follow: a text button shows the "followed" style, any other view hides.
     */
    public static void setFollowed(View view) {
        if (view instanceof TextView) {
            setFollowState((TextView) view, 1);
        } else {
            hideWithAnimation(view);
        }
    }
}
