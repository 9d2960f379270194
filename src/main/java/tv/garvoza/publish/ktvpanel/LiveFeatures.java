/*
 * Builds the main bottom feature bar of the live screen: seven buttons plus a "new" marker image,
 * all created through FeatureButtonFactory. A click hides the bar first and then calls the
 * matching LiveFeatureActions method. show and hide call onShow and onHide only when the
 * visibility actually changes. The sing button starts GONE and can be shown later, the love-fans
 * button can be hidden, and each such change re-runs the width split. The marker's visibility
 * comes from BeautyPrefs and is cleared by a prop card click while it shows.
 */
package tv.garvoza.publish.ktvpanel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;
import tv.garvoza.publish.util.EventTracker;
import tv.garvoza.publish.util.prefs.BeautyPrefs;

/**
 * Manages the features buttons, layout and interaction at the bottom of live interface.
 */
public class LiveFeatures {

    /**
     * Assigned by buildFeatures, which runs in the constructor, so it is set once construction
     * finishes.
     */
    private View newIndicator;

    @NonNull
    private FrameLayout container;

    @Nullable
    private FlexboxLayout featureLayout;

    @NonNull
    private FeatureButtonFactory featureButtons;

    @NonNull
    private LiveFeatureActions actions;

    @NonNull
    private Activity activity2;

    public LiveFeatures(@NonNull FrameLayout container, @NonNull LiveFeatureActions actions,
                        @NonNull Activity activity2) {
        this.actions = actions;
        this.container = container;
        this.activity2 = activity2;

        featureButtons = new FeatureButtonFactory(activity2, new FeatureClickHandler());
        featureLayout = buildFeatures();
        // Sizes the buttons while sing is GONE. The marker still has its default VISIBLE state
        // here and adds to the count, which is capped at four in any case.
        refreshSelection();
        this.container.addView(featureLayout);
        // A touch above the top of the feature row, in raw screen Y, hides the bar and is
        // consumed; other touches are not handled.
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (featureLayout != null) {
                    int[] location = new int[2];
                    featureLayout.getLocationOnScreen(location);
                    if (event.getRawY() < location[1]) {
                        hide();
                        return true;
                    }
                }
                return false;
            }
        });

        // Runs after buildFeatures, so the marker exists; the stored prefs flag decides whether it
        // shows.
        if (newIndicator != null) {
            if (BeautyPrefs.isPropCardNew(activity2)) {
                newIndicator.setVisibility(View.VISIBLE);
            } else {
                newIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onShow is called only on a real change, so repeated calls do not notify twice.
     */
    public void show() {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
            actions.onShow();
        }
    }

    /**
     * Returns true and calls onHide only when this call hid the bar; if the bar is already GONE,
     * nothing is notified.
     */
    public boolean hide() {
        if (container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
            actions.onHide();
            return true;
        }
        return false;
    }

    /**
     * Shows the SING button if it is not visible and re-lays out the buttons.
     */
    public void toggleMode() {
        View sing = container.findViewById(R.id.live_sing);
        if (sing != null && sing.getVisibility() != View.VISIBLE) {
            sing.setVisibility(View.VISIBLE);
            // Re-splitting is needed because one more visible child can change the count used for
            // widths.
            refreshSelection();
        }
    }

    /**
     * Hides the LOVE_FANS button if it is not gone and re-lays out the buttons.
     */
    public void setupItems() {
        View loveRoom = container.findViewById(R.id.live_love_fans);
        if (loveRoom != null && loveRoom.getVisibility() != View.GONE) {
            loveRoom.setVisibility(View.GONE);
            refreshSelection();
        }
    }

    /**
     * Recomputes the widths of the feature buttons.
     */
    private void refreshSelection() {
        if (featureLayout != null) {
            featureButtons.equalizeButtonWidths(featureLayout);
        }
    }

    private FlexboxLayout buildFeatures() {
        FlexboxLayout container = featureButtons.createContainer();
        Button button = featureButtons.createButton(
            R.id.live_sing, R.drawable.live_feature_sing_selector, "点歌", View.GONE
        );
        container.addView(button);
        button = featureButtons.createButton(
            R.id.live_beauty, R.drawable.live_feature_beauty_selector, "美颜", View.VISIBLE
        );
        container.addView(button);
        button = featureButtons.createButton(R.id.live_camera_switch,
            R.drawable.live_feature_camera_switch_selector, "反转", View.VISIBLE
        );
        container.addView(button);
        button = featureButtons.createButton(
            R.id.live_mirror, R.drawable.live_feature_mirror_selector, "镜像", View.VISIBLE
        );
        container.addView(button);
        button = featureButtons.createButton(
            R.id.live_love_fans, R.drawable.live_love_fans_selector, "真爱团", View.VISIBLE
        );
        container.addView(button);
        button = featureButtons.createButton(
            R.id.btn_sendred, R.drawable.btn_send_red_selector, "红包", View.VISIBLE
        );
        container.addView(button);
        button = featureButtons.createButton(
            R.id.live_prop_card, R.drawable.btn_prop_card_selector, "道具卡", View.VISIBLE
        );
        container.addView(button);

        // Added right after the prop card button, so its negative margin lays it over that
        // button's end.
        newIndicator = featureButtons.createNewIndicator();
        container.addView(newIndicator);

        return container;
    }

    private class FeatureClickHandler implements FeatureButtonFactory.FeatureClickListener {

        @Override
        public void onFeatureClick(View v) {
            // Every click closes the bar before the action runs, including clicks that open
            // another panel.
            hide();

            if (v.getId() == R.id.live_sing) {
                EventTracker.track(activity2, "publish_ktv", "publish_ktv");
                actions.onSing();
            } else if (v.getId() == R.id.live_beauty) {
                actions.onBeauty();
            } else if (v.getId() == R.id.live_camera_switch) {
                actions.onCameraSwitch();
            } else if (v.getId() == R.id.live_mirror) {
                actions.onMirror();
            } else if (v.getId() == R.id.btn_sendred) {
                actions.onSendRed();
            } else if (v.getId() == R.id.live_love_fans) {
                actions.onLoveFans();
            } else if (v.getId() == R.id.live_prop_card) {
                // The prefs flag is written and the marker hidden only while the marker shows, so
                // later clicks go straight to onPropCard.
                if (newIndicator != null && newIndicator.getVisibility() != View.GONE) {
                    BeautyPrefs.setPropCardSeen(activity2);
                    newIndicator.setVisibility(View.GONE);
                }
                actions.onPropCard();
            }
        }
    }

    public interface LiveFeatureActions {

        void onSing();

        void onBeauty();

        void onCameraSwitch();

        void onMirror();

        void onSendRed();

        void onLoveFans();

        void onPropCard();

        void onShow();

        void onHide();
    }
}
