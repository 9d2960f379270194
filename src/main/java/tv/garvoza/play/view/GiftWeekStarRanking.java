/*
 * Shows a week-star gift ranking badge that rotates through an intro badge, the current week's
 * "Top N" rank with a cover, and a last-week first-place cover. loadRanking (network request) and
 * updateRank (pushed bean) both fill the three shared text and URL fields and then start showNext.
 * Each item runs a chain: showIcon, showBackground, a delayed hide message on RankHandler,
 * hideBackground, hideIcon, then showNext again, with displayStep picking the next item. The
 * updating flag and message removal cut this chain when new data arrives. A separate listener dims
 * the badge while an announcement scrolls past on narrow screens.
 */
package tv.garvoza.play.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.WeekStartRankBean;
import tv.garvoza.play.overlay2.AnnouncementView;
import tv.garvoza.play.reflex.analytics.StatisticsReporter;
import tv.garvoza.play.request.WeekStarRankRequest;

public class GiftWeekStarRanking extends RelativeLayout {
    private Context context;
    private int animDuration = 400;    //icon显隐动画的毫秒数
    private int scaleDuration = 300;    //背景显隐动画的毫秒数
    /**
     * Chooses what the next showNext call displays: 0 the intro badge, 1 the current-week rank,
     * any other value the last-week cover. Each branch sets the following step, so after the intro
     * the view alternates between 1 and 2.
     */
    private int displayStep = 0;
    /**
     * Also acts as a pass counter: each entry into step 1 raises it from 2000 to 3000 and then to
     * 300000. showBackground treats any value other than 2000 as meaning the intro is over.
     */
    private int displayDelay = 2000;    //每个阶段的显示时长，默认2秒

    private LinearLayout weekBg;
    private TextView weekBgText;
    private SimpleDraweeView weekIcon;
    /**
     * 0 means no anchor; clicks, loading and updates all do nothing while it is 0.
     */
    private long memberId = 0L;
    /**
     * Content of the two rankable items; null or empty means that item is absent. loadRanking,
     * updateRank and reset write them, and showNext and showBackground read them.
     */
    private String currentRankText = null, currentCoverUrl = null, lastWeekCoverUrl = null;
    /**
     * True from a data change in updateRank until its delayed showMessage arrives. While set, the
     * end callbacks of showBackground, hideBackground and hideIcon stop continuing the chain, so
     * the old cycle dies out before the handler starts a new one.
     */
    boolean updating = false;
    private RankHandler handler;
    @Nullable
    private Animator brightenAnimator, dimAnimator;

    public GiftWeekStarRanking(Context context) {
        super(context);
        initView(context);
    }

    public GiftWeekStarRanking(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftWeekStarRanking(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getRootView only reaches the window's hierarchy once attached, so the container lookup
        // is done here.
        adjustRankPosition();
    }

    /**
     * 控制位置
     */
    public void adjustRankPosition() {
        // On screens 480 px wide or narrower, the container parent_week_ranking is moved to the
        // right edge below guardian_list, with 5 dp top and 90 dp right margins. Wider screens
        // keep their existing layout params.
        if (!isWideScreen()) {
            try {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.BELOW, R.id.guardian_list);
                lp.setMargins(0, DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 90),
                        0);

                RelativeLayout rl = (RelativeLayout) getRootView().findViewById(R.id.parent_week_ranking);
                rl.setLayoutParams(lp);
                rl.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.weekranking, this);
        weekBg = (LinearLayout) findViewById(R.id.week_bg);
        weekBgText = (TextView) findViewById(R.id.week_bg_tv);
        weekIcon = (SimpleDraweeView) findViewById(R.id.week_icon);

        // The whole view is clickable. Once an anchor id is known, it reports the entrance event
        // and then opens the ranking screen through an implicit intent action.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberId != 0) {
                    StatisticsReporter.reportEvent(GiftWeekStarRanking.this.context, "Gift_entrance", "Gift_entrance");
                    Intent intent = new Intent("com.yixia.zhansha.activity.WeekStarGiftRankingActivity");
                    intent.putExtra("memberid", memberId);
                    // isLiveTeleCast is 1 when the viewed anchor id equals the id held by the
                    // MemberBean singleton, otherwise 0.
                    intent.putExtra("isLiveTeleCast",
                            memberId == MemberBean.getInstance().getMemberid() ? 1 : 0);
                    GiftWeekStarRanking.this.context.startActivity(intent);
                }
            }
        });
        // Stays hidden until data arrives and showNext makes it visible.
        setVisibility(GONE);

        // Built with the constructing thread's looper, so hide and show messages run on that
        // thread.
        handler = new RankHandler();
    }

    /**
     * 显示榜
     *
     * @param memberId 主播id
     */
    public void loadRanking(long memberId) {
        // Stored even when 0, which leaves clicks and updates disabled.
        this.memberId = memberId;
        if (this.memberId != 0) {
            new WeekStarRankRequest() {
                @Override
                public void onFinish(boolean success, String result, WeekStartRankBean data) {
                    // Only items with complete data overwrite the fields; an invalid item leaves
                    // the previous value in place. showNext then continues from the current
                    // displayStep, which is 0 on a fresh view.
                    if (data != null && success && data != null) {
                        if (data.getCurrentWeek() != null && data.getCurrentWeek().getRank() != 0
                                && !TextUtils.isEmpty(data.getCurrentWeek().getCover())) {
                            // For example, rank 7 becomes "Top 7"; rank 0 counts as no rank.
                            currentRankText = "Top " + data.getCurrentWeek().getRank();
                            currentCoverUrl = data.getCurrentWeek().getCover();
                        }

                        // The last-week item is kept only for first place, so a last-week rank of
                        // 2 is ignored.
                        if (data.getLastWeek() != null && data.getLastWeek().getRank() == 1
                                && !TextUtils.isEmpty(data.getLastWeek().getCover())) {
                            lastWeekCoverUrl = data.getLastWeek().getCover();
                        }
                        showNext();
                    }
                }
            }.loadWeekStarRank(memberId + "");
        }
    }

    /**
     * 更新榜单数据，数据有变化时重新开始显示
     *
     * @param data   数据
     */
    public void updateRank(WeekStartRankBean data) {
        if (memberId == 0) {
            return;
        }

        // Continues when at least one item is valid. When neither is valid, the else branch resets
        // and hides the whole view.
        if (data.getCurrentWeek() != null && data.getCurrentWeek().getRank() != 0
                && !TextUtils.isEmpty(data.getCurrentWeek().getCover()) ||
                (data.getLastWeek() != null && !TextUtils.isEmpty(data.getLastWeek().getCover())
                        && data.getLastWeek().getRank() == 1)) {
            String newCurrentRankText = "", newCurrentCoverUrl = "", newLastWeekCoverUrl = "";
            if (data.getCurrentWeek() != null && data.getCurrentWeek().getRank() != 0
                    && !TextUtils.isEmpty(data.getCurrentWeek().getCover())) {
                newCurrentRankText = "Top " + data.getCurrentWeek().getRank();
                newCurrentCoverUrl = data.getCurrentWeek().getCover();
            }
            if (data.getLastWeek() != null && data.getLastWeek().getRank() == 1 && !TextUtils.isEmpty(data.getLastWeek().getCover())) {
                newLastWeekCoverUrl = data.getLastWeek().getCover();
            }

            // The old fields may be null, so all six values are normalized to "" before the equals
            // checks below; an absent item then compares "" with "".
            if (TextUtils.isEmpty(newCurrentRankText)) {
                newCurrentRankText = "";
            }
            if (TextUtils.isEmpty(newCurrentCoverUrl)) {
                newCurrentCoverUrl = "";
            }
            if (TextUtils.isEmpty(newLastWeekCoverUrl)) {
                newLastWeekCoverUrl = "";
            }
            if (TextUtils.isEmpty(currentRankText)) {
                currentRankText = "";
            }
            if (TextUtils.isEmpty(currentCoverUrl)) {
                currentCoverUrl = "";
            }
            if (TextUtils.isEmpty(lastWeekCoverUrl)) {
                lastWeekCoverUrl = "";
            }

            // Only a real change restarts the cycle; identical data keeps the running display and
            // its timing. For example, rank 3 becoming 2 changes "Top 3" to "Top 2" and triggers a
            // restart.
            if (!currentRankText.equals(newCurrentRankText) || !currentCoverUrl.equals(newCurrentCoverUrl)
                    || !lastWeekCoverUrl.equals(newLastWeekCoverUrl)) {
                // Dropping the pending messages and setting updating stops both the timer and the
                // animation-end callbacks from driving the old cycle.
                if (handler != null) {
                    handler.removeMessages(handler.hideMessage);
                    handler.removeMessages(handler.showMessage);
                }
                updating = true;
                try {
                    // getAnimation is null when no background animation is attached; the resulting
                    // exception is only logged.
                    weekBg.getAnimation().cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Restarts from the intro with the 2-second delay, so the pass counting in
                // displayDelay starts over.
                displayStep = 0;
                displayDelay = 2000;
                currentRankText = null;
                currentCoverUrl = null;
                lastWeekCoverUrl = null;

                if (data.getCurrentWeek() != null && data.getCurrentWeek().getRank() != 0
                        && !TextUtils.isEmpty(data.getCurrentWeek().getCover())) {
                    currentRankText = "Top " + data.getCurrentWeek().getRank();
                    currentCoverUrl = data.getCurrentWeek().getCover();
                }

                if (data.getLastWeek() != null && data.getLastWeek().getRank() == 1
                        && !TextUtils.isEmpty(data.getLastWeek().getCover())) {
                    lastWeekCoverUrl = data.getLastWeek().getCover();
                }
                setVisibility(GONE);
                weekBg.setVisibility(INVISIBLE);
                weekIcon.setVisibility(INVISIBLE);
                // One second later, showMessage clears updating and calls showNext, which begins
                // the new cycle at step 0.
                handler.sendEmptyMessageDelayed(handler.showMessage, 1000);
            }
        } else {
            reset();
        }
    }

    /**
     * 重设
     */
    public void reset() {
        // Stops the cycle, clears all items and hides the view. displayStep 0 and displayDelay
        // 2000 make the next showNext start again with the intro.
        try {
            updating = false;
            if (handler != null) {
                handler.removeMessages(handler.hideMessage);
                handler.removeMessages(handler.showMessage);
            }
            if (weekBg.getAnimation() != null) {
                weekBg.getAnimation().cancel();
            }
            displayStep = 0;
            displayDelay = 2000;
            currentRankText = null;
            currentCoverUrl = null;
            lastWeekCoverUrl = null;
            setVisibility(GONE);
            weekBg.setVisibility(INVISIBLE);
            weekIcon.setVisibility(INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        reset();
        if (handler != null) {
            // reset only removes the two known message codes; this drops everything still queued
            // on the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示图标，完成后显示背景
     */
    private void showIcon() {
        // Tag 0 marks the intro, which has no cover icon, so it goes straight to the background.
        // Tag 1 first fades and widens the icon from 0 to 1. showNext must have set the tag
        // beforehand, because a missing tag makes toString throw.
        if (Integer.parseInt(weekIcon.getTag().toString()) == 0) {
            showBackground();
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(weekIcon, View.ALPHA, 0f, 1);
            alpha.setDuration(animDuration);
            ObjectAnimator x = ObjectAnimator.ofFloat(weekIcon, View.SCALE_X, 0f, 1);
            x.setDuration(animDuration);
            x.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showBackground();
                }
            });
            AnimatorSet set = new AnimatorSet();
            // Alpha and horizontal scale run together for animDuration ms, and the listener on the
            // scale half starts the background.
            set.play(alpha).with(x);
            weekIcon.setVisibility(View.VISIBLE);
            set.start();
        }
    }

    /**
     * 显示背景
     */
    private void showBackground() {
        // Grows the background horizontally from zero width, pivoting on its left edge and
        // vertical centre, so it unrolls to the right.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(scaleDuration);
        animation.setInterpolator(new AccelerateInterpolator(2));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animationt) {
                // Schedules the hide only when no update is running. After the intro, when
                // displayDelay is no longer 2000, the hide is scheduled only if both the
                // current-week and last-week items exist. With a single item, that item stays on
                // screen and the cycle stops there.
                if (!updating) {
                    if (displayDelay != 2000) {
                        if (TextUtils.isEmpty(currentRankText) || TextUtils.isEmpty(currentCoverUrl) ||
                                TextUtils.isEmpty(lastWeekCoverUrl)) {
                            return;
                        }
                    }
                    if (handler != null) {
                        // Example: the intro hides after 2000 ms, the first current and last-week
                        // pass after 3000 ms each, and every later pass after 300000 ms.
                        handler.sendEmptyMessageDelayed(handler.hideMessage, displayDelay);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        weekBg.clearAnimation();
        weekBg.setVisibility(View.VISIBLE);
        weekBg.startAnimation(animation);
    }

    /**
     * 隐藏图标，完成后显示下一项
     */
    private void hideIcon() {
        // Mirrors showIcon. The intro (tag 0) has no icon to hide and moves straight on. Otherwise
        // the icon shrinks and fades, is made invisible, and showNext runs unless an update
        // started meanwhile.
        if (Integer.parseInt(weekIcon.getTag().toString()) == 0) {
            showNext();
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(weekIcon, View.ALPHA, 1, 0f);
            alpha.setDuration(animDuration);
            ObjectAnimator x = ObjectAnimator.ofFloat(weekIcon, View.SCALE_X, 1, 0f);
            x.setDuration(animDuration);
            x.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    weekIcon.setVisibility(View.INVISIBLE);

                    if (!updating) {
                        showNext();
                    }
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(alpha).with(x);
            set.start();
        }
    }

    /**
     * 隐藏背景
     */
    private void hideBackground() {
        // Collapses the background toward its left edge. When it ends, the background becomes
        // invisible and, unless an update is running, hideIcon continues the chain.
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(scaleDuration);
        animation.setInterpolator(new AccelerateInterpolator(2));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animationt) {
                weekBg.setVisibility(View.INVISIBLE);
                if (!updating) {
                    hideIcon();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        weekBg.clearAnimation();
        weekBg.startAnimation(animation);
    }

    /**
     * 显示下一项
     */
    public void showNext() {
        // Every item starts blank: both parts invisible, text and text background cleared, and the
        // container itself visible.
        weekIcon.setVisibility(INVISIBLE);
        weekBg.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        weekBgText.setText("");
        weekBgText.setBackgroundResource(0);
        // The intro only needs some item to exist. It shows the gift_week_ranking_icon drawable
        // with no text and no cover.
        if (displayStep == 0) {
            displayStep += 1;
            if ((TextUtils.isEmpty(currentRankText) || TextUtils.isEmpty(currentCoverUrl))
                    && TextUtils.isEmpty(lastWeekCoverUrl)) {
                setVisibility(GONE);
            } else {
                weekBg.setPadding(DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8), 0);
                weekBgText.setBackgroundResource(R.drawable.gift_week_ranking_icon);
                weekIcon.setTag(0);
                showIcon();
            }
        } else if (displayStep == 1) {
            // 2000 becomes 3000 after the intro, 3000 becomes 300000 after the first full round,
            // and 300000 then stays.
            if (displayDelay == 2000) {
                displayDelay = 3000;
            } else if (displayDelay == 3000) {
                displayDelay = 300000;
            }
            displayStep = 2;
            if ((TextUtils.isEmpty(currentRankText) || TextUtils.isEmpty(currentCoverUrl))
                    && TextUtils.isEmpty(lastWeekCoverUrl)) {
                setVisibility(GONE);
            } else if (TextUtils.isEmpty(currentRankText) || TextUtils.isEmpty(currentCoverUrl)) {
                showNext();
            } else {
                // Each item uses its own left/right padding: 8/8 dp for the intro, 11/5 dp for the
                // current week and 10/6 dp for last week.
                weekBg.setPadding(DensityUtil.dip2px(context, 11), 0, DensityUtil.dip2px(context, 5), 0);
                weekBgText.setText(currentRankText);
                weekIcon.setTag(1);
                weekIcon.setImageURI(currentCoverUrl);
                showIcon();
            }
        } else {
            displayStep = 1;
            if ((TextUtils.isEmpty(currentRankText) || TextUtils.isEmpty(currentCoverUrl))
                    && TextUtils.isEmpty(lastWeekCoverUrl)) {
                setVisibility(GONE);
            } else if (TextUtils.isEmpty(lastWeekCoverUrl)) {
                showNext();
            } else {
                weekBg.setPadding(DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 6), 0);
                weekBgText.setBackgroundResource(R.drawable.last_week_first_icon);
                weekIcon.setTag(1);
                weekIcon.setImageURI(lastWeekCoverUrl);
                showIcon();
            }
        }
    }

    /**
     * hideMessage starts hiding the current item. showMessage, sent only by updateRank, ends the
     * updating phase and starts a new cycle. Exceptions in either path are only logged.
     */
    class RankHandler extends Handler {
        public int hideMessage = 266;
        public int showMessage = 267;

        @Override
        public void handleMessage(Message msg) {
            try {
                if (showMessage == msg.what) {
                    updating = false;
                    showNext();
                } else if (hideMessage == msg.what) {
                    hideBackground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断屏幕宽度是否大于480px
     *
     * @return true-宽屏，false-非宽屏
     */
    private boolean isWideScreen() {
        // Width is in raw pixels, not dp, so the 480 threshold does not scale with density.
        int screenWidth = ScreenUtil.getDisplayMetrics(context).widthPixels;
        return screenWidth > 480;
    }

    /**
     * 公告移动时的监听，用于改变周榜透明度
     *
     * @param announcementView 公告view
     */
    public void setAnnouncementMoveListener(@NonNull AnnouncementView announcementView) {
        announcementView.setDisplayListener(new AnnouncementMoveListener());
    }

    /**
     * 公告移动监听器
     */
    private class AnnouncementMoveListener implements AnnouncementView.OffsetListener {
        @Override
        public void onOffsetChanged(int offset, int total) {
            // Matching adjustRankPosition, only narrow screens, where the badge sits at the right
            // edge, get the pulse; a hidden badge is skipped too.
            if (isWideScreen() || getVisibility() != View.VISIBLE) {
                return;
            }
            startAlphaPulse(offset, total);
        }
    }

    /**
     * 执行透明度脉冲动画，即从1 → 0.4 → 1
     *
     * @param offset 跑马灯当前移动偏移
     * @param total  跑马灯总偏移
     */
    private void startAlphaPulse(int offset, int total) {
        try {
            // Cancels the previous pulse's animators if they are started, because both pulses
            // animate the same alpha property.
            cancelAlphaAnimators();

            // getMeasuredWidth is 0 before the first measure pass, which shifts both delays.
            final int rankViewWidth = getMeasuredWidth();
            RelativeLayout parentView = (RelativeLayout) getRootView().findViewById(R.id.parent_week_ranking);
            RelativeLayout.LayoutParams marginLp = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
            DisplayMetrics screenMetrics = ScreenUtil.getDisplayMetrics(getContext());

            //透明度减小回弹效果延时时间
            final int fadeOutDelay = (screenMetrics.widthPixels - marginLp.rightMargin -
                    rankViewWidth) * offset / total;
            //透明度增加回弹效果延时时间
            final int fadeInDelay = (total - rankViewWidth -
                    (screenMetrics.widthPixels - rankViewWidth - marginLp.rightMargin)) * offset / total;
            //透明度回弹动画时长
            final int alphaAnimDuration = offset - fadeInDelay;

            // Both animators start now and differ only in start delay: the badge dims after
            // fadeOutDelay and brightens back after fadeInDelay.
            dimAnimator = ObjectAnimator.ofFloat(GiftWeekStarRanking.this, "alpha", 1f, 0.4f);
            dimAnimator.setDuration(alphaAnimDuration);
            dimAnimator.setStartDelay(fadeOutDelay);
            dimAnimator.start();

            brightenAnimator = ObjectAnimator.ofFloat(GiftWeekStarRanking.this, "alpha", 0.4f, 1f);
            brightenAnimator.setDuration(alphaAnimDuration);
            brightenAnimator.setStartDelay(fadeInDelay);
            brightenAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消透明度动画
     */
    private void cancelAlphaAnimators() {
        // isStarted is also true during the start delay, so a pulse still waiting to begin gets
        // cancelled too.
        if (dimAnimator != null && dimAnimator.isStarted()) {
            dimAnimator.cancel();
        }
        if (brightenAnimator != null && brightenAnimator.isStarted()) {
            brightenAnimator.cancel();
        }
    }
}
