/*
 * Shows room-entry banners one at a time, sliding each in from the right and then out to the left
 * after a pause. enqueue filters each user, appends it to a queue and posts message 0x11; the
 * handler answers by calling showNext. showNext builds a banner only when the container has no
 * child, so the chain slideIn, slideOut, showNext drains the queue one entry per cycle. Noble
 * levels 4 to 7 get a layered noble layout; other users get a level-and-name row whose extras grow
 * with the user level. release turns off intake and drops pending messages.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ViewProcessor;
import tv.garvoza.base.listener.AnimatorEndListener;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.UserBean;

public class InRoomMemberNameView extends FrameLayout {
    /**
     * Queue of accepted users waiting to be shown, oldest at index 0; it is touched only inside
     * the synchronized methods.
     */
    private List<UserBean> pendingUsers = new ArrayList<>();
    /**
     * Cleared only by release, after which enqueue ignores every user for the life of this view.
     */
    private boolean enabled = true;
    /**
     * Message 0x11 starts showNext. Any other what value is still consumed, because handleMessage
     * returns true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0x11:
                    showNext();
                    break;
            }
            return true;
        }
    });

    public InRoomMemberNameView(Context context) {
        super(context);
    }

    public InRoomMemberNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each accepted user posts one message. Messages that arrive while a banner is on screen reach
     * showNext's child check and return without effect; the queue is drained later by the
     * slide-out callback.
     */
    public synchronized void enqueue(UserBean userBean) {
        if (!enabled) {
            return;
        }

        // For example, a level 51 user is dropped here whatever their noble level is.
        if (userBean.getLevel() >= 51) {
            return;
        }

        // Stars, special entry types, one fixed member and nameless users are skipped unless noble level is 4 or above
        if (("明星".equals(userBean.getYtypename()) || userBean.getInroomtype() == 2 || userBean.getMemberid() == 198066667L) || TextUtils.isEmpty(userBean.getNickname())) {
            // The exemption depends only on noble level: a nameless user with noble level 4 is
            // queued, while one with noble level 3 is dropped.
            if (userBean.getNobleLevel() < 4) {
                return;
            }
        }

        pendingUsers.add(userBean);
        handler.sendEmptyMessage(0x11);
    }

    public synchronized void release() {
        enabled = false;
        pendingUsers.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The child check means only the call that finds the container empty starts a banner, whether
     * the call comes from the handler or from the end of slideOut.
     */
    private synchronized void showNext() {
        if (getChildCount() > 0) {
            return;
        }

        // An empty queue hides the view; the next banner makes it visible again.
        if (pendingUsers.size() == 0) {
            setVisibility(INVISIBLE);
            return;
        }

        // This is needed because slideOut leaves the view GONE after each banner.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        UserBean userBean = pendingUsers.get(0);
        // The banner is built from index 0 before that entry is removed, so the user shown is
        // always the oldest one queued.
        View view = createMemberView(userBean);
        pendingUsers.remove(0);
        slideIn(userBean);
        ViewProcessor.getInstance().process(view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void slideIn(UserBean userBean) {
        // A negative scrollX draws the content shifted right, so animating from minus the width to
        // 0 brings the banner in from the right edge. For example, with a measured width of 300
        // px, scrollX goes from -300 to 0 over 300 ms.
        ObjectAnimator slideIn = ObjectAnimator.ofInt(this, "scrollX", -getMeasuredWidth(), 0).setDuration(300);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                slideOut();
            }
        });
        slideIn.start();
    }

    private void slideOut() {
        // Moves the whole view left by its measured width. The start is held back 2400 ms so the
        // banner stays readable; no duration is set here, so the animator's default applies.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "TranslationX", 0, -getMeasuredWidth());
        objectAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Children are cleared and the translation is reset before showNext runs. showNext
                // returns while any child remains, and the next slide-in animates scrollX, not
                // translation, so a leftover negative translation would keep the next banner off
                // screen.
                removeAllViews();
                setTranslationX(0);
                // showNext sets the view back to VISIBLE if more users are queued, or to INVISIBLE
                // if the queue is empty.
                setVisibility(GONE);

                showNext();
            }
        });
        objectAnimator.setStartDelay(2400);
        objectAnimator.start();
    }

    /**
     * Adds a 10x25 dp flash strip that sweeps from x=0 to the layout's current width. It
     * starts after 1 s and lasts 600 ms, accelerating.
     */
    private void addFlashAnimation(final RelativeLayout layout, int level) {
        final RightFlashView flashView = new RightFlashView(getContext(), level);
        layout.addView(flashView, new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 10.0F), DensityUtil.dip2px(getContext(), 25.0F)));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The layout width is read on every frame, so the sweep follows the layout after
                // it is measured. For example, at width 400 px the strip moves from 0 to 400 px as
                // the fraction goes from 0 to 1.
                flashView.setTranslationX((float) animation.getAnimatedValue() * layout.getWidth());
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setStartDelay(1000);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Builds an auto-playing animated image from a bundled asset. Passing the view's old
     * controller to setOldController lets Fresco reuse it. This overlay is added to normal banners
     * at level 21 and above.
     */
    private View createAnimatedView() {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        draweeControllerBuilder.setAutoPlayAnimations(true);
        draweeControllerBuilder.setOldController(simpleDraweeView.getController());
        draweeControllerBuilder.setUri(Uri.parse("asset:///anim_user_in_room.webp"));
        simpleDraweeView.setController(draweeControllerBuilder.build());
        return simpleDraweeView;
    }

    /**
     * Only noble levels 4 to 7 take the noble layout. Any other value, such as 0 or 8, falls to
     * the default: a normal row whose background getNobleBackground then picks by user level.
     */
    private View createMemberView(UserBean userBean) {
        switch (userBean.getNobleLevel()) {
            default:
                View view = createNormalView(userBean.getNickname(), userBean.getLevel());
                view.setBackgroundResource(getNobleBackground(userBean));
                return view;
            case 4:
            case 5:
            case 6:
            case 7:
                return createNobleView(userBean);
        }
    }

    /**
     * Children are stacked in a RelativeLayout, and later children draw over earlier ones. The
     * order is a 52 dp background frame, the nickname at 65 dp left and 9 dp top, the level view
     * to the right of the name, a 65 by 52 dp badge at the origin, and a 350 by 52 dp animated
     * overlay on top.
     */
    private View createNobleView(UserBean userBean) {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 52.0F));
        FrameLayout frameLayout = new FrameLayout(getContext().getApplicationContext());
        frameLayout.setBackgroundResource(getNobleBackground(userBean));
        layout.addView(frameLayout, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 65.0F);
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 9.0F);
        TextView nicknameTextView = new CoolInRoomTextView(getContext().getApplicationContext());
        nicknameTextView.setText(userBean.getNickname());
        nicknameTextView.setTextSize(14);
        // The level view's rules refer to this id, so the nickname must carry it.
        nicknameTextView.setId(R.id.name_tv);
        nicknameTextView.setShadowLayer(4, 0, 2, Color.argb(255 * 2 / 5, 0, 0, 0));
        layout.addView(nicknameTextView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.name_tv);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.name_tv);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.name_tv);
        layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 5.0F);
        LevelView levelView = new LevelView(getContext().getApplicationContext());
        levelView.setLevel(userBean.getLevel());
        layout.addView(levelView, layoutParams);

        SimpleDraweeView nobleBadge = new SimpleDraweeView(getContext().getApplicationContext());
        switch (userBean.getNobleLevel()) {
            case 4:
                nobleBadge.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_4));
                break;
            case 5:
                nobleBadge.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_5));
                break;
            case 6:
                nobleBadge.setImageURI(Uri.parse("res:///" + R.drawable.icon_m_enter_6));
                break;
            case 7:
                PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
                draweeControllerBuilder.setAutoPlayAnimations(true);
                draweeControllerBuilder.setOldController(nobleBadge.getController());
                draweeControllerBuilder.setUri(Uri.parse("asset:///anim_user_in_room_wang.webp"));
                nobleBadge.setController(draweeControllerBuilder.build());
                break;
        }
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 65.0F), DensityUtil.dip2px(getContext(), 52.0F));
        layout.addView(nobleBadge, layoutParams);
        SimpleDraweeView anim_wang = new SimpleDraweeView(getContext().getApplicationContext());
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        draweeControllerBuilder.setAutoPlayAnimations(true);
        draweeControllerBuilder.setOldController(anim_wang.getController());
        // Level 7 gets a different overlay asset from levels 4 to 6.
        if (userBean.getNobleLevel() == 7) {
            draweeControllerBuilder.setUri(Uri.parse("asset:///anim/anim_user_in_room_x_wang.webp"));
        } else {
            draweeControllerBuilder.setUri(Uri.parse("asset:///anim/anim_user_in_room_wang.webp"));
        }
        anim_wang.setController(draweeControllerBuilder.build());
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 350.0F), DensityUtil.dip2px(getContext(), 52.0F));
        layout.addView(anim_wang, layoutParams);
        return layout;
    }

    /**
     * Builds the normal banner: level text at the left, the name 24 dp to its right, and extra
     * layers for higher levels. The left margin is 15 dp below level 10 and 9.5 dp otherwise, so
     * level 9 gets 15 dp and level 25 gets 9.5 dp.
     */
    private View createNormalView(String nickname, int level) {
        RelativeLayout layout = new RelativeLayout(getContext().getApplicationContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dip2px(getContext(), level < 10 ? 15.0F : 9.5f), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        TextView levelTextView = new TextView(getContext().getApplicationContext());
        levelTextView.setId(R.id.level_tv);
        styleLevelText(levelTextView);
        // The text is the level followed by a tilde, and both spans set 17 dip. For level 25 the
        // text is "25~", with spans covering [2,3) and [0,2).
        SpannableString ss = new SpannableString(level + "~");
        ss.setSpan(new AbsoluteSizeSpan(17, true), ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(17, true), 0, ss.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        levelTextView.setText(ss);
        // Levels 10 to 40 get dark text, matching the mid background that getNobleBackground picks
        // for the same range; all other levels get white.
        levelTextView.setTextColor(Color.parseColor(level >= 10 && level < 41 ? "#313131" : "#FFFFFF"));
        layout.addView(levelTextView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.level_tv);
        layoutParams.setMargins(DensityUtil.dip2px(getContext(), 24.0F), 0, 0, 0);
        TextView nameTextView = new TextView(getContext().getApplicationContext());
        nameTextView.setTextSize(14);
        nameTextView.setTextColor(Color.WHITE);
        nameTextView.setSingleLine(true);
        nameTextView.setLayoutParams(layoutParams);
        // Names longer than 9 characters are cut to 7 characters plus "...": a 12-character name
        // prints as 10 characters, and a 9-character name stays whole. A null nickname is passed
        // to %s unchanged and prints as "null".
        nameTextView.setText(String.format("%s 进来了", nickname != null && nickname.length() > 9 ? nickname.substring(0, 7) + "..." : nickname));
        layout.addView(nameTextView);
        // Levels 21 to 30 get only the animated strip, and 31 and above also get the flash.
        // Because enqueue drops level 51 and up, the highest level that reaches this code is 50.
        if (level >= 21) {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 190.0F), DensityUtil.dip2px(getContext(), 25.0F));
            layoutParams.leftMargin = DensityUtil.dip2px(this.getContext(), 50.0F);
            layout.addView(createAnimatedView(), layoutParams);
        }
        if (level >= 31) {
            addFlashAnimation(layout, level);
        }
        return layout;
    }

    private void styleLevelText(final TextView levelTextView) {

    }

    private Drawable getDrawable() {
        // Two left-to-right gradients are layered. The inner one is inset 1 dp at top and bottom,
        // so the outer gradient shows as thin top and bottom edges.
        GradientDrawable outerDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffff0000, 0x0000ff00});
        GradientDrawable innerDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xffaabb00, 0x0000ffee});
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{outerDrawable, innerDrawable});
        layerDrawable.setLayerInset(1, 0, DensityUtil.dip2px(getContext(), 1.0F), 0, DensityUtil.dip2px(getContext(), 1.0F));
        return layerDrawable;
    }

    @DrawableRes
    private int getNobleBackground(UserBean userBean) {

        // For any other noble level, user levels 10 to 40 get the mid background and all others
        // the high one. For example, level 5 gives high, 25 gives mid, and 45 gives high.
        int res = 0;
        switch (userBean.getNobleLevel()) {
            case 4:
                res = R.drawable.bg_m_enter_4;
                break;
            case 5:
                res = R.drawable.bg_m_enter_5;
                break;
            case 6:
                res = R.drawable.bg_m_enter_6;
                break;
            case 7:
                res = R.drawable.bg_m_enter_7;
                break;
            default:
                res = userBean.getLevel() >= 10 && userBean.getLevel() < 41 ? R.drawable.iv_inroom_bg_mid : R.drawable.iv_inroom_bg_hight;
                break;
        }

        return res;
    }
}
