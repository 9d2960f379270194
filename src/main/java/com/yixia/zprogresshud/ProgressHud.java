/*
 * Loading dialog built in code: a dark rounded box with a spinner and an optional line of text.
 * show() displays the spinner and cancels any pending close. The result calls go through
 * showResult, which hides the spinner, keeps the text and closes the dialog after
 * RESULT_SHOW_TIME. All delayed closes run on one main-thread handler, so show() can cancel them.
 */
package com.yixia.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示: a spinner with a line of text on a dark box. The dismissWith... calls show their text
 * without the spinner for a moment, then close.
 */
public class ProgressHud extends Dialog {

    /**
     * Milliseconds a result text stays before the dialog closes.
     */
    private static final long RESULT_SHOW_TIME = 1000;

    private final ProgressBar progressBar;
    private final TextView labelView;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread even when posted from
     * elsewhere.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressHud(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not close it; the back key still can.
        setCanceledOnTouchOutside(false);

        // dp values become pixels for the device; 16 dp at density 2.0 gives 32 px.
        int padding = dp(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(context, 100));
        box.setMinimumHeight(dp(context, 100));
        GradientDrawable background = new GradientDrawable();
        // ARGB color: black with alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        box.setBackground(background);

        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setGravity(Gravity.CENTER);
        // Hidden until setMessage gives it non-empty text.
        labelView.setVisibility(View.GONE);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(context, 8);
        box.addView(labelView, labelParams);

        setContentView(box);
        if (getWindow() != null) {
            // A transparent window leaves only the rounded box visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static ProgressHud create(Context context) {
        return new ProgressHud(context);
    }

    public void setMessage(String message) {
        labelView.setText(message);
        // A null or empty message hides the label, so the box shows only the spinner.
        labelView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setLabel(String label) {
        setMessage(label);
    }

    public void setText(String text) {
        setMessage(text);
    }

    /** Text of the progress, e.g. "40%". */
    public void setProgressText(String text) {
        setMessage(text);
    }

    public void showWithText(String text) {
        setMessage(text);
        show();
    }

    public void showMessage(String text) {
        showWithText(text);
    }

    /** Shows the error text without the spinner, then closes. */
    public void showError(String text) {
        showResult(text);
    }

    public void dismissWithSuccess(String text) {
        showResult(text);
    }

    public void dismissWithFailure(String text) {
        showResult(text);
    }

    private void showResult(String text) {
        setMessage(text);
        if (!isShowing()) {
            // Calls Dialog.show directly, because this class's show() would bring the spinner back
            // and cancel the close.
            super.show();
        }
        // Spinner hidden after showing, so the text stands alone.
        progressBar.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog was already closed by other code.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, RESULT_SHOW_TIME);
    }

    @Override
    public void show() {
        // Cancels a close still pending from an earlier result, so it cannot close this showing.
        handler.removeCallbacksAndMessages(null);
        progressBar.setVisibility(View.VISIBLE);
        super.show();
    }

    private static int dp(Context context, float dp) {
        // Truncates to int: 36 dp at density 1.5 gives 54 px, and 1 dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
