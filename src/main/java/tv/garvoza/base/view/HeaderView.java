/*
 * Builds a 48dp title bar in code inside a RelativeLayout: a square left image button, a
 * single-line title centered on the whole bar, and two right-side views that share one spot, a
 * text button and a square image button. The side views start GONE, and each appears only after
 * its setter runs. Each right setter hides whichever of the two was shown before, so only one
 * right button is visible at a time.
 */
package tv.garvoza.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.library.R;

/**
 * The title bar: a back button on the left, the title in the middle and an optional text or
 * image button on the right.
 */
public class HeaderView extends RelativeLayout {

    private ImageView leftButton;
    private TextView titleView;
    private TextView rightText;
    private ImageView rightImage;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so views built from XML and views built in code get the
     * same children.
     */
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int height = dp(48);
        setMinimumHeight(height);

        leftButton = new ImageView(context);
        // The left button gets a resource id; none of the other child views have one.
        leftButton.setId(R.id.left_btn);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // The title is centered on the parent, not between the side buttons, so its position stays
        // the same whichever buttons show.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        // The text button gets 12dp padding on each side and a wrapped width unless a setter
        // changes them.
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setTextColor(Color.BLACK);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        rightText.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightText, rightParams);

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(height, height);
        imageParams.addRule(ALIGN_PARENT_RIGHT);
        imageParams.addRule(CENTER_VERTICAL);
        addView(rightImage, imageParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Without a listener the button closes the activity the bar sits in.
     */
    public void setLeftButton(int resId) {
        // The default listener finishes the activity only when the view's context is an Activity;
        // otherwise the tap does nothing.
        setLeftButton(resId, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightText.setVisibility(GONE);
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightButton(String text, OnClickListener listener) {
        rightImage.setVisibility(GONE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(VISIBLE);
    }

    /**
     * width is the button's width in pixels.
     */
    public void setRightButton(String text, int width, OnClickListener listener) {
        setRightButton(text, listener);
        // The cast holds because init gave rightText RelativeLayout params. The width replaces
        // WRAP_CONTENT and stays for later calls.
        LayoutParams params = (LayoutParams) rightText.getLayoutParams();
        params.width = width;
        rightText.setLayoutParams(params);
    }

    /**
     * The text sits rightPadding pixels from the edge, without the default padding.
     */
    public void setNoPaddingRightButton(String text, int rightPadding, OnClickListener listener) {
        setRightButton(text, listener);
        // This padding replaces the 12dp sides set in init. It stays for any later text button,
        // since setRightButton doesn't reset it.
        rightText.setPadding(0, 0, rightPadding, 0);
    }

    public void setRightPublishButton(String text, OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void setRightPublishButton(String text, int colorResId, OnClickListener listener) {
        setRightButton(text, listener);
        // The color also stays on the text button after later calls that don't set one.
        rightText.setTextColor(getResources().getColor(colorResId));
    }
}
