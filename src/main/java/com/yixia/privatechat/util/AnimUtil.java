/*
 * Spins an image view around its own centre without end, one turn every 800 ms at constant speed;
 * a null view is ignored.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 发送中的转圈动画
 */
public class AnimUtil {

    public static void startRefreshAnim(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        // A value of 0.5 of the view's own width and height puts the pivot at its centre.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
