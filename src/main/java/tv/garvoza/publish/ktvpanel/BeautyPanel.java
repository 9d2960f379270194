/*
 * Builds a bottom bar of three single-select style buttons (smoothing, whitening, none) inside the
 * given FrameLayout and reports the chosen style to a BeautyStyleListener. FeatureButtonFactory
 * creates the flex row and the buttons, and it routes every click to BeautyClickListener. Widths
 * are evened out once all three buttons are added. The first button starts selected without a
 * callback, and touches on the container above the row hide the whole container.
 */
package tv.garvoza.publish.ktvpanel;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;

public class BeautyPanel {

    @NonNull
    private FrameLayout container;

    @NonNull
    private BeautyStyleListener callback;

    @NonNull
    private FlexboxLayout featureLayout;

    @NonNull
    private FeatureButtonFactory buttonFactory;

    public BeautyPanel(@NonNull FrameLayout container,
                       @NonNull BeautyStyleListener callback,
                       @NonNull Activity activity) {
        this.callback = callback;
        this.container = container;

        // The factory takes the click listener up front because each button it creates keeps a
        // reference to it.
        this.buttonFactory = new FeatureButtonFactory(activity, new BeautyClickListener());
        this.featureLayout = buildFeatures();
        // Must run after all three buttons are added, because the width is the padded row width
        // divided by the number of visible children; three here, so each button gets a third.
        layoutButtons();
        this.container.addView(featureLayout);

        // A touch above the top of the button row, measured in raw screen Y, hides the container
        // and is consumed; touches on or below the row are not handled here.
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[2];
                featureLayout.getLocationOnScreen(location);
                if (event.getRawY() < location[1]) {
                    hide();
                    return true;
                }
                return false;
            }
        });

        // Marks the polished button, the first child, as selected; the listener is not told about
        // this starting choice.
        selectFirst();
    }

    private int childCount() {
        return featureLayout.getChildCount();
    }

    /**
     * Deselects every child so that the click handler can then select exactly one.
     */
    private void clearSelection() {
        int count = childCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View button = featureLayout.getChildAt(i);
                button.setSelected(false);
            }
        }
    }

    private void selectFirst() {
        View button = featureLayout.getChildAt(0);
        button.setSelected(true);
    }

    public void show() {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public boolean hide() {
        if (container.getVisibility() != View.GONE) {
            container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void layoutButtons() {
        buttonFactory.equalizeButtonWidths(featureLayout);
    }

    private FlexboxLayout buildFeatures() {
        FlexboxLayout container = buttonFactory.createContainer();
        Button button = buttonFactory.createButton(
            R.id.live_beauty_polished,
            R.drawable.live_feature_beauty_polished_selector,
            "磨皮", View.VISIBLE);
        container.addView(button);
        button = buttonFactory.createButton(
            R.id.live_beauty_whitening,
            R.drawable.live_feature_beauty_whitening_selector,
                "美白",
            View.VISIBLE
        );
        container.addView(button);
        button = buttonFactory.createButton(
            R.id.live_beauty_nothing,
            R.drawable.live_feature_beauty_nothing_selector,
            "无",
            View.VISIBLE
        );
        container.addView(button);

        return container;
    }

    private class BeautyClickListener implements FeatureButtonFactory.FeatureClickListener {

        @Override
        public void onFeatureClick(View v) {
            // Clearing first and then selecting the clicked view keeps exactly one button in the
            // selected state.
            clearSelection();
            v.setSelected(true);

            if (v.getId() == R.id.live_beauty_polished) {
                callback.onPolished();
            } else if (v.getId() == R.id.live_beauty_whitening) {
                callback.onWhitening();
            } else if (v.getId() == R.id.live_beauty_nothing) {
                callback.onNothing();
            }
        }
    }

    public interface BeautyStyleListener {

        void onPolished();

        void onWhitening();

        void onNothing();
    }

    /**
     * The camera live's listener: the same three styles under the names it implements.
     */
    public interface BeautyModeListener extends BeautyStyleListener {

        void onBuffingSelected();

        void onWhiteSelected();

        void onNoneSelected();

        /**
         * Each default forwards a BeautyStyleListener call to the matching method, so an
         * implementer only writes the three *Selected methods.
         */
        @Override
        default void onPolished() {
            onBuffingSelected();
        }

        @Override
        default void onWhitening() {
            onWhiteSelected();
        }

        @Override
        default void onNothing() {
            onNoneSelected();
        }
    }
}
