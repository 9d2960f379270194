/*
 * Creates and sizes the bottom feature bars used by BeautyPanel and LiveFeatures. The constructor
 * reads the screen width and two padding sizes once. createContainer builds a bottom-aligned,
 * wrapping flex row with that padding, and createButton builds a text button with a top icon whose
 * clicks all go to one listener. Callers add buttons to the container first and call
 * equalizeButtonWidths afterwards, which splits the padded width among them.
 */
package tv.garvoza.publish.ktvpanel;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;

import tv.garvoza.publish.R;

class FeatureButtonFactory {

    @NonNull
    private Activity activity;

    @NonNull
    private FeatureClickListener listener;

    /**
     * Display width in pixels, read once at construction; later widths are computed from this
     * value.
     */
    private int screenWidth;

    /**
     * Used as the container's left and right padding and subtracted twice in equalizeButtonWidths,
     * so the buttons fill exactly the padded area.
     */
    private int sideMargin;

    private int verticalPadding;

    FeatureButtonFactory(@NonNull Activity activity, @NonNull FeatureClickListener listener) {
        this.activity = activity;
        this.listener = listener;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;

        Resources resources = activity.getResources();
        sideMargin = resources.getDimensionPixelSize(R.dimen.dp_26);
        verticalPadding = resources.getDimensionPixelSize(R.dimen.dp_10);
    }

    /**
     * Counts every VISIBLE child, not only buttons, so a visible indicator image adds to the
     * count. The count is capped at four, so beyond four items each button is a quarter of the row
     * and the wrap setting moves the rest to the next line. Example: six visible children, screen
     * 1080 and margin 72 give (1080 - 144) / 4 = 234 px each.
     */
    void equalizeButtonWidths(@NonNull FlexboxLayout features) {
        // calculate the width
        int visibleCount = 0;
        for (int i = 0, count = features.getChildCount(); i < count; i++) {
            if (features.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (visibleCount > 4) { visibleCount = 4; } // max 4 items at most
        int width = (screenWidth - sideMargin * 2) / visibleCount;

        // assign the width
        for (int i = 0, count = features.getChildCount(); i < count; i++) {
            View button = features.getChildAt(i);
            // Only Buttons get the width. GONE buttons are resized too but take no space, and
            // other views keep their own size.
            if (button instanceof Button) {
                FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams)button.getLayoutParams();
                params.width = width;
                button.setLayoutParams(params);
            }
        }
    }

    FlexboxLayout createContainer() {
        FlexboxLayout container = new FlexboxLayout(activity);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        containerParams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(containerParams);
        container.setBackgroundResource(R.drawable.live_features_bg);
        container.setPadding(sideMargin, verticalPadding, sideMargin, verticalPadding);
        container.setFlexDirection(0); // row
        container.setFlexWrap(1); // wrap
        container.setJustifyContent(0); // flex start
        container.setAlignItems(0); // flex start
        container.setAlignContent(0); // flex start

        return container;
    }

    /**
     * Each button starts as WRAP_CONTENT, and equalizeButtonWidths sets the real width later. The
     * visibility argument lets a button be created hidden and shown later without rebuilding the
     * row.
     */
    Button createButton(final int id, int drawableResId, String text, int visibility) {
        Button button = new Button(activity);
        FlexboxLayout.LayoutParams buttonParams = new FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        button.setLayoutParams(buttonParams);
        button.setId(id);
        button.setVisibility(visibility);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFeatureClick(v);
            }
        });
        button.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_transparent));
        button.setCompoundDrawablePadding(activity.getResources().getDimensionPixelSize(R.dimen.dp_8));
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(activity, R.color.live_features_text_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            activity.getResources().getDimension(R.dimen.sp_12)
        );
        // The icon goes in the top slot, so the text sits under the image.
        button.setCompoundDrawablesWithIntrinsicBounds(
            0, drawableResId, 0, 0
        );

        return button;
    }

    ImageView createNewIndicator() {
        Resources resources = activity.getResources();
        int width = resources.getDimensionPixelSize(R.dimen.dp_30);
        int height = resources.getDimensionPixelSize(R.dimen.dp_24);
        ImageView indicator = new ImageView(activity);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
        indicator.setLayoutParams(params);
        // Set on the params object already attached to the view. A negative left margin equal to
        // its own width pulls the indicator back over the end of the child before it, so it takes
        // no slot of its own.
        params.leftMargin = -width;
        indicator.setId(R.id.feature_sing_new);
        indicator.setImageResource(R.drawable.live_feature_new_indicator);

        return indicator;
    }

    interface FeatureClickListener {

        void onFeatureClick(View view);
    }
}
