/*
 * Plays a "card activated" animation: the card icon and name scale up from 30% size, hold, and
 * then fade out. The constructor builds a centered icon-over-name column once. show fills it from
 * a PropCardBean and runs the animator set, handing the end callback to the caller.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.play.bean.PropCardBean;

/**
 * 道具卡使用成功的动画：卡片放大出现，停留后淡出
 */
public class PropCardSuccessView extends FrameLayout {

    /**
     * 96dp icon above the white name, both centered in this frame.
     */
    private final SimpleDraweeView iconView;
    private final TextView nameView;

    public PropCardSuccessView(Context context) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        iconView = new SimpleDraweeView(context);
        card.addView(iconView, new LinearLayout.LayoutParams((int) (96 * density), (int) (96 * density)));
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        card.addView(nameView);
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The bean must be non-null, since its icon and name are read at once.
     */
    public void show(PropCardBean bean, AnimatorEndListener endListener) {
        // An empty icon URL leaves whatever image was shown before.
        if (!TextUtils.isEmpty(bean.getCardIcon())) {
            iconView.setImageURI(Uri.parse(bean.getCardIcon()));
        }
        nameView.setText(bean.getCardName() + " 已开启");
        // Scaling acts on this whole frame, so the icon and the name grow together.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // The fade waits 1.5 s after the scale-up ends before it starts.
        fade.setStartDelay(1500);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.play(fade).after(scaleX);
        // The 400 ms applies to each child animation. Scaling runs 0–400 ms, then the fade starts
        // at 1900 ms and ends at 2300 ms.
        set.setDuration(400);
        if (endListener != null) {
            // The listener is attached to the whole set, so it fires once after the fade finishes.
            set.addListener(endListener);
        }
        set.start();
    }

    /**
     * Same as show, under another name.
     */
    public void setPropCard(PropCardBean bean, AnimatorEndListener endListener) {
        show(bean, endListener);
    }
}
