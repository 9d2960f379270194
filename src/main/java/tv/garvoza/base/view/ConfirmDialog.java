/*
 * Builds a small, rounded, white dialog entirely in code: a centered message, a thin rule, and two
 * equal-width buttons split by a one-pixel divider. A button tap only calls the abstract onCancel
 * or onConfirm. Neither closes the dialog, so subclasses call dismiss when they want it gone. The
 * setters change the message, its color and the two button labels at any time after construction.
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with 取消 and 确定 buttons; the subclass says what each does.
 */
public abstract class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final TextView cancelButton;
    private final TextView confirmButton;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The title feature must be requested before the setContentView at the end of the
        // constructor, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setPadding(dp(20), dp(28), dp(20), dp(28));
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = button(context, "取消", 0xff999999);
        confirmButton = button(context, "确定", 0xffff8a00);
        // Zero width with weight 1 gives each button half the row, less the divider's pixel.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(46), 1));
        root.addView(buttons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // The content is fixed at 280dp wide and wraps its height.
        setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract void onConfirm();

    public abstract void onCancel();

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Has the same effect as setMessage; both write the one message view.
     */
    public void setContent(String content) {
        messageView.setText(content);
    }

    /**
     * color as #rrggbb.
     */
    public void setContentColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse.
        messageView.setTextColor(Color.parseColor(color));
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    private TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    /**
     * Converts dp to pixels with the display density and truncates: 46dp at density 1.5 gives 69
     * px, and 8dp at density 2.75 gives 22 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
