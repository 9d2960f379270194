/*
 * Drives the anchor level overlay inside a given root view. It looks up the badge area, icon,
 * upgrade text and rank button once, then switches between level mode and rank mode, and each
 * switch leaves exactly one of the two visible. Once bound to an AnnouncementView, every banner
 * start cancels earlier fades and schedules new alpha animations on the root. Their timing comes
 * from the banner's duration and travel width.
 */
package tv.garvoza.play.overlay2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.util.LevelBadgeHelper;

/**
 * AnchorLevelView
 */
public class AnchorLevelView {

    @NonNull
    private View root;
    @NonNull
    private View levelInfo;
    @NonNull
    private ImageView levelIcon;
    @NonNull
    private TextView upgradeText;
    @NonNull
    private Button rankButton;

    @Nullable
    private Animator fadeOutAnimator;
    @Nullable
    private Animator fadeInAnimator;

    /**
     * The casts assume the layout ids resolve to an ImageView, a TextView and a Button; any other
     * view type throws ClassCastException here.
     */
    public AnchorLevelView(@NonNull final View v) {
        root = v;
        levelInfo = v.findViewById(R.id.anchor_level_info);
        levelIcon = (ImageView) v.findViewById(R.id.anchor_level);
        upgradeText = (TextView) v.findViewById(R.id.anchor_level_upgrade_need_score);
        rankButton = (Button) v.findViewById(R.id.anchor_level_daily_rank);
    }

    /**
     * Switches to level mode first, then applies the same level to both the icon and the info
     * block. levelUp is a float, so %s prints it with a decimal; for example, 120 becomes "120.0".
     */
    public void showLevel(int level, float levelUp, @NonNull Context context) {
        hideRankButton();
        showLevelInfo();

        LevelBadgeHelper.applyLevel(level, levelIcon, context);
        LevelBadgeHelper.applyLevel(level, levelInfo, context);
        String upgradeInfo = String.format(" 还需%s人气值升级  ", levelUp);
        upgradeText.setText(upgradeInfo);
    }

    private void showLevelInfo() {
        // Visibility is only changed when it differs, which avoids redundant setVisibility calls.
        if (!(levelInfo.getVisibility() == View.VISIBLE)) {
            levelInfo.setVisibility(View.VISIBLE);
        }
    }

    private void hideLevelInfo() {
        if (!(levelInfo.getVisibility() == View.GONE)) {
            levelInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Rank mode hides the level info so that only the button shows. The rank is inserted as given,
     * so a null prints as "null".
     */
    public void setRank(String rank) {
        hideLevelInfo();
        showRankButton();
        String rankMsg = String.format("人气排名: %s", rank);
        rankButton.setText(rankMsg);
    }

    private void showRankButton() {
        if (rankButton.getVisibility() != View.VISIBLE) {
            rankButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideRankButton() {
        if (rankButton.getVisibility() != View.GONE) {
            rankButton.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the listener as the announcement's start listener and replaces any earlier one, so
     * only one AnchorLevelView follows a given banner.
     */
    public void bindScoreListener(@NonNull AnnouncementView view) {
        view.setStartListener(new ScoreProgressListener());
    }

    private class ScoreProgressListener implements AnnouncementView.OffsetListener {

        @Override
        public void onOffsetChanged(int duration, int progressWidth) {
            animateScore(duration, progressWidth);
        }
    }

    /**
     * Scales screen distances into time along the banner's run. Example: screen 1080, level width
     * 200, margins 20+20, duration 4000, progressWidth 2000. The visible time is 840*4000/2000 =
     * 1680, startDelay is 1800*2 = 3600 and effectiveDuration is 400. Multiplying before dividing
     * keeps the integer precision. A progressWidth of 0 throws ArithmeticException, and before
     * layout the measured width is 0.
     */
    private void animateScore(int duration, int progressWidth) {
        // Stops fades still pending or running from the previous banner, so two sets of animators
        // never drive alpha at once.
        cancelAnimations();

        int levelWidth = root.getMeasuredWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
        int screenWidth = ScreenUtil.getDisplayMetrics(root.getContext()).widthPixels;
        int levelVisibleTime = (screenWidth - levelWidth - lp.leftMargin - lp.rightMargin) * duration / progressWidth;
        int startDelay = (progressWidth - levelWidth) * duration / progressWidth;
        int effectiveDuration = duration - startDelay;
        // The fade to 0.4 begins after levelVisibleTime. The fade back to full alpha begins after
        // startDelay, and both fades last effectiveDuration.
        fadeOutAnimator = ObjectAnimator.ofFloat(root, "alpha", 1, 0.4F);
        fadeOutAnimator.setDuration(effectiveDuration);
        fadeOutAnimator.setStartDelay(levelVisibleTime);
        fadeOutAnimator.start();

        fadeInAnimator = ObjectAnimator.ofFloat(root, "alpha", 0.4F, 1);
        fadeInAnimator.setDuration(effectiveDuration);
        fadeInAnimator.setStartDelay(startDelay);
        fadeInAnimator.start();
    }

    private void cancelAnimations() {
        if (fadeOutAnimator != null && fadeOutAnimator.isStarted()) {
            fadeOutAnimator.cancel();
        }

        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.cancel();
        }
    }
}
